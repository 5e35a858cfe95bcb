/*
 * Binds ProduceItemInfoFragment's annotated view fields to views in an inflated layout and clears
 * them again on unbind. The constructor looks up each id with findRequiredViewAsType, which throws
 * when a view is missing or has another type. unbind nulls every field and the stored target, so
 * the fragment no longer refers to those views.
 */
package com.alvevio.prefabricated.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevio.prefabricated.R;

public class ProduceItemInfoFragment_ViewBinding implements Unbinder {
  private ProduceItemInfoFragment target;

  /**
   * target is kept only so unbind can reach the same fragment's fields later.
   */
  public ProduceItemInfoFragment_ViewBinding(ProduceItemInfoFragment target, View source) {
    this.target = target;

    target.baseTvTitle = Utils.findRequiredViewAsType(source, R.id.base_tv_title, "field 'baseTvTitle'", TextView.class);
    target.itemNameTitle = Utils.findRequiredViewAsType(source, R.id.item_name_title, "field 'itemNameTitle'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    target.etSpec = Utils.findRequiredViewAsType(source, R.id.et_spec, "field 'etSpec'", EditText.class);
    target.etSquare = Utils.findRequiredViewAsType(source, R.id.et_square, "field 'etSquare'", EditText.class);
    target.etFlow = Utils.findRequiredViewAsType(source, R.id.et_flow, "field 'etFlow'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.etBatch = Utils.findRequiredViewAsType(source, R.id.et_batch, "field 'etBatch'", EditText.class);
    target.tvContract = Utils.findRequiredViewAsType(source, R.id.tv_contract, "field 'tvContract'", TextView.class);
  }

  /**
   * A second call finds target already null and throws IllegalStateException. target is cleared
   * before the fields, so later calls always take that path.
   */
  @Override
  public void unbind() {
    ProduceItemInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseTvTitle = null;
    target.itemNameTitle = null;
    target.etCode = null;
    target.etName = null;
    target.etNum = null;
    target.etSpec = null;
    target.etSquare = null;
    target.etFlow = null;
    target.btnAdd = null;
    target.etBatch = null;
    target.tvContract = null;
  }
}
