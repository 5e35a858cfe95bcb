/*
 * Stand-in for Matisse: from(fragment) starts a picker request (SelectionCreator) and
 * obtainResult reads the picked Uris back out of the result Intent.
 */
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    private Matisse() {
    }

    public static SelectionCreator from(Fragment fragment) {
        return new SelectionCreator(fragment);
    }

    /** The picked Uris: every clip data item, or else the single data Uri; empty when none. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
