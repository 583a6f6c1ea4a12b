package com.dratetia.libraries.clui.page;

import com.dratetia.libraries.clui.R;

public class EmptyPage extends BasePage {

    @Override
    public int getLayoutId() {
        // Shown when PageActivity is started without a page class.
        return R.layout.clui_empty_page_layout;
    }

    @Override
    public void initView() {

    }
}
