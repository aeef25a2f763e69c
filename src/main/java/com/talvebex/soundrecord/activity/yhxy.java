package com.talvebex.soundrecord.activity;

import com.talvebex.soundrecord.R;

/**
 * User agreement screen: the same text screen as yszc, with its own layout.
 */
public class yhxy extends yszc {

    /**
     * Only the layout differs. It must still contain the text_fh back row.
     */
    @Override
    protected int layout() {
        return R.layout.yhxy_layout;
    }
}
