/*
 * Shows the service agreement screen from a fixed layout and holds no logic.
 */
package com.alvevio.prefabricated.activity;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseActivity;

public class UserServerActivity extends BaseActivity
{
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_server);
    }
}
