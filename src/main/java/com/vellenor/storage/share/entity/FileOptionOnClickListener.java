package com.vellenor.storage.share.entity;

import android.view.View;

/**
 * This interface is used to provide Option Click Listener for a File Item.
 * <p>
 *
 */
public interface FileOptionOnClickListener extends View.OnClickListener {
    @Override
    void onClick(View view);

    void onClick(View view, int position);

}
