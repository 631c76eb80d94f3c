package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

/**
 * Picks a gallery image for the profile logo, crops its centre square (to a circle when
 * EnterProfileActivity.cropcircle is 1), hands it to EnterProfileActivity.bmp, shows it in
 * EnterProfileActivity.profile_image and closes.
 */
public class CropImgActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;
    private static final int LOGO_SIZE = 300;

    public static Activity cropImgActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImgActivity = this;

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap picked = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                EnterProfileActivity.bmp = crop(picked, EnterProfileActivity.cropcircle == 1);
                // An edit saves bnmap, so a logo picked while editing replaces the old one.
                EnterProfileActivity.bnmap = EnterProfileActivity.bmp;
                EnterProfileActivity.profile_image.setImageBitmap(EnterProfileActivity.bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /** The centre square of the picture, at most LOGO_SIZE pixels wide, cut to a circle if asked. */
    static Bitmap crop(Bitmap picked, boolean circle) {
        int side = Math.min(picked.getWidth(), picked.getHeight());
        Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
        if (side > LOGO_SIZE) {
            square = Bitmap.createScaledBitmap(square, LOGO_SIZE, LOGO_SIZE, true);
            side = LOGO_SIZE;
        }
        if (!circle) {
            return square;
        }
        Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return round;
    }
}
