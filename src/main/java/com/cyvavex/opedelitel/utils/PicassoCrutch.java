package com.cyvavex.opedelitel.utils;

import android.content.Context;

import com.cyvavex.opedelitel.R;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

public class PicassoCrutch {

    /**
     * Loads a VK photo URL or a contact photo URI into the rounded view. Picasso's fade drawable
     * is not rounded by RoundedImageView, hence noFade.
     */
    public static void loadRoundedImage(Context context, String url, RoundedImageView imageView) {
        Picasso.with(context).load(url).placeholder(R.drawable.ic_account_box_56dp).noFade().into(imageView);
    }
}
