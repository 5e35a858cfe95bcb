/*
 * Stand-in for Matisse's SelectionCreator: the options of one picker request. forResult opens the
 * system content picker for the chosen image types from the fragment.
 */
package com.zhihu.matisse;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {

    private final Fragment fragment;
    private Set<MimeType> mimeTypes = MimeType.ofImage();
    private int maxSelectable = 1;

    SelectionCreator(Fragment fragment) {
        this.fragment = fragment;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /** Numbered selection marks belong to Matisse's own grid; the system picker has none. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** In-picker capture belongs to Matisse's own grid; the system picker offers what it has. */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /** The system picker keeps its own orientation. */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /** Thumbnails are drawn by the system picker. */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** Thumbnails are drawn by the system picker, so the engine is not called. */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** Opens the picker; the answer reaches the fragment's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.mimeType;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        fragment.startActivityForResult(intent, requestCode);
    }
}
