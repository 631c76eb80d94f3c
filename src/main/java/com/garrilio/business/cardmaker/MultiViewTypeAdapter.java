/*
 * Fills a RecyclerView with business-card previews, one per Model in the list, where each model's
 * type picks one of 27 card layouts. getItemViewType turns that type into a view type from 0 to
 * 26, onCreateViewHolder inflates the matching layout into an ImageTypeViewHolder, and
 * onBindViewHolder then sets the font, text and logo on it. The text and the Base64 logo are read
 * from static fields on AppHelper, so every card shows the same details and differs only in layout
 * and font. The list given to the constructor is kept by reference, and getItemCount reads its
 * size on every call.
 */
package com.garrilio.business.cardmaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class MultiViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for the adapter; a null entry gets the fallback layout from getItemViewType and
     * is left unbound by onBindViewHolder.
     */
    private ArrayList<Model> dataSet;
  /**
   * The context this adapter was built with, used for assets and Glide.
   */
  Context mContext;
    /**
     * Holds the list size at construction time only; later changes to the list do not update it,
     * whereas getItemCount always reads the live size.
     */
    int total_types;

    /**
     * Stores references to the list and context without copying them; the context must stay usable
     * for as long as cards are bound, since font loading and Glide both go through it.
     */
    public MultiViewTypeAdapter(ArrayList<Model> data, Context context ) {
        this.dataSet = data;
         this.mContext = context;
        total_types = dataSet.size();

    }


    /**
     * View type n inflates card_(n+1)_layout, so type 4 gives card_5_layout and type 26 gives
     * card_27_layout. Every branch builds the same ImageTypeViewHolder, so each of the 27 layouts
     * must define all the ids that holder looks up.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {

            case 0:
                // With attachToRoot false the parent only supplies layout params, and RecyclerView
                // attaches the view itself when it places the holder.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_1_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_2_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_3_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_4_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_5_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_6_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_7_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_8_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_9_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 9:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_10_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 10:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_11_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 11:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_12_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 12:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_13_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 13:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_14_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 14:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_15_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 15:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_16_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 16:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_17_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 17:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_18_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 18:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_19_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 19:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_20_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 20:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_21_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 21:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_22_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 22:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_23_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 23:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_24_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 24:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_25_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 25:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_26_layout, parent, false);
                return new ImageTypeViewHolder(view);
            case 26:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_27_layout, parent, false);
                return new ImageTypeViewHolder(view);
            // Any view type outside 0 to 26 lands here, including the -1 that getItemViewType
            // returns for null or unrecognised models, so those entries render with the first card
            // layout.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_1_layout, parent, false);
                return new ImageTypeViewHolder(view);
        }
    }

    /**
     * Maps each Model.CARD_n constant to view type n; for example a model whose type equals
     * Model.CARD_4 yields 4, which onCreateViewHolder turns into card_5_layout. The constants must
     * be distinct compile-time values for this switch to compile.
     */
    @Override
    public int getItemViewType(int position) {

        // The view type is the model's own type field, not the list position, so the layout
        // depends on the data while the font in onBindViewHolder depends on where the card sits in
        // the list. A null entry takes the default below.
        switch (dataSet.get(position) == null ? -1 : dataSet.get(position).type) {
            case Model.CARD_0:
                return 0;
            case Model.CARD_1:
                return 1;
            case Model.CARD_2:
                return 2;
            case Model.CARD_3:
                return 3;
            case Model.CARD_4:
                return 4;
            case Model.CARD_5:
                return 5;
            case Model.CARD_6:
                return 6;
            case Model.CARD_7:
                return 7;
            case Model.CARD_8:
                return 8;
            case Model.CARD_9:
                return 9;
            case Model.CARD_10:
                return 10;
            case Model.CARD_11:
                return 11;
            case Model.CARD_12:
                return 12;
            case Model.CARD_13:
                return 13;
            case Model.CARD_14:
                return 14;
            case Model.CARD_15:
                return 15;
            case Model.CARD_16:
                return 16;
            case Model.CARD_17:
                return 17;
            case Model.CARD_18:
                return 18;
            case Model.CARD_19:
                return 19;
            case Model.CARD_20:
                return 20;
            case Model.CARD_21:
                return 21;
            case Model.CARD_22:
                return 22;
            case Model.CARD_23:
                return 23;
            case Model.CARD_24:
                return 24;
            case Model.CARD_25:
                return 25;
            case Model.CARD_26:
                return 26;
            // An unknown type value yields -1, which onCreateViewHolder treats through its default
            // branch.
            default:
                return -1;
        }
    }

    /**
     * Binds a recycled or new holder for one list slot. A null model skips all binding, so the
     * holder keeps whatever its views already showed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        Model object = dataSet.get(listPosition);
        if (object != null) {
            // Each card position uses its own font
            Typeface typeface;
            // The font follows the list position, not the model type: position 0 uses card_1_font
            // and position 4 uses card_5_font, even if the model at position 4 has a different
            // card type.
            if (listPosition==0)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_1_font);
            }
            else if (listPosition==1)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_2_font);
            }
            else if (listPosition==2)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_3_font);
            }
            else if (listPosition==3)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_4_font);
            }
            else if (listPosition==4)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_5_font);
            }
            else if (listPosition==5)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_6_font);
            }
            else if (listPosition==6)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_7_font);
            }
            else if (listPosition==7)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_8_font);
            }
            else if (listPosition==8)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_9_font);
            }
            else if (listPosition==9)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_10_font);
            }
            else if (listPosition==10)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_11_font);
            }
            else if (listPosition==11)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_12_font);
            }
            else if (listPosition==12)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_13_font);
            }
            else if (listPosition==13)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_14_font);
            }
            else if (listPosition==14)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_15_font);
            }
            else if (listPosition==15)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_16_font);
            }
            else if (listPosition==16)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_17_font);
            }
            else if (listPosition==17)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_18_font);
            }
            else if (listPosition==18)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_19_font);
            }
            else if (listPosition==19)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_20_font);
            }
            else if (listPosition==20)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_21_font);
            }
            else if (listPosition==21)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_22_font);
            }
            else if (listPosition==22)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_23_font);
            }
            else if (listPosition==23)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_24_font);
            }
            else if (listPosition==24)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_25_font);
            }
            else if (listPosition==25)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_26_font);
            }
            else if (listPosition==26)
            {
                typeface = Typeface.createFromAsset(mContext.getAssets(), AppHelper.card_27_font);
            }
            else {
                // Positions 27 and beyond have no per-card font and all share this OpenSans-Light
                // asset.
                typeface = Typeface.createFromAsset(mContext.getAssets(), "font/OpenSans-Light.ttf");
            }
            // The cast holds because every branch of onCreateViewHolder returns an
            // ImageTypeViewHolder.
            ImageTypeViewHolder holderPerson = (ImageTypeViewHolder) holder;

            // One typeface is applied to all eight text views, so every line of text on a card
            // uses the same font.
            holderPerson.yName.setTypeface(typeface);
            holderPerson.postName.setTypeface(typeface);
            holderPerson.phonetxt.setTypeface(typeface);
            holderPerson.webtxt.setTypeface(typeface);
            holderPerson.mailtxt.setTypeface(typeface);
            holderPerson.addresstxt.setTypeface(typeface);
            holderPerson.CName.setTypeface(typeface);
            holderPerson.Cdesc.setTypeface(typeface);

            // Each card shows the same text, taken from static AppHelper fields at bind time, so
            // edits to those fields appear only once the card is bound again.
            holderPerson.yName.setText(AppHelper.yourname);
            holderPerson.postName.setText(AppHelper.post);
            holderPerson.phonetxt.setText(AppHelper.phone);
            holderPerson.webtxt.setText(AppHelper.Bussiness_Web);
            holderPerson.mailtxt.setText(AppHelper.email);
            holderPerson.addresstxt.setText(AppHelper.Bussiness_Address);
            holderPerson.CName.setText(AppHelper.Bussiness_name);
            holderPerson.Cdesc.setText(AppHelper.Bussiness_Desc);

            // The logo is loaded only when the stored Base64 string is non-empty; otherwise
            // logoicon keeps whatever its layout or earlier binding set.
            if (!AppHelper.logoofcompeny.equals("")) {
                // Decoding and scaling happen on each bind through StringToBitMap, which returns
                // null on failure, and that result is handed to Glide as is.
                Bitmap logoBitmap = StringToBitMap(AppHelper.logoofcompeny);
                Glide.with(mContext).load(logoBitmap).into(holderPerson.logoicon);
            }
        }

    }


    /**
     * Reads the list size live, so adding or removing entries only needs the usual notify calls to
     * show up.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Looks up every child view once when the holder is created, so onBindViewHolder can set fonts
     * and text without searching the view tree again.
     */
    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder {

        AutofitTextView yName,postName,phonetxt,webtxt,mailtxt,addresstxt,CName,Cdesc;
        CircleImageView logoicon;

        public ImageTypeViewHolder(View itemView) {
            super(itemView);


            // Each card layout must contain a view with each of these ids; a missing id leaves the
            // field null and the matching setTypeface call in onBindViewHolder throws a
            // NullPointerException.
            yName = itemView.findViewById(R.id.yName);
            postName = itemView.findViewById(R.id.postName);
            phonetxt = itemView.findViewById(R.id.phonetxt);
            webtxt = itemView.findViewById(R.id.webtxt);
            mailtxt = itemView.findViewById(R.id.mailtxt);
            addresstxt = itemView.findViewById(R.id.addresstxt);
            CName = itemView.findViewById(R.id.CName);
            Cdesc = itemView.findViewById(R.id.Cdesc);

            // The logo view is expected to be a CircleImageView in every layout, matching the
            // field's declared type.
            logoicon = itemView.findViewById(R.id.logoicon);


        }

    }

    // Decodes a Base64 image and scales it to 150px wide, keeping the aspect ratio
    public Bitmap StringToBitMap(String encodedString) {
        try {
            // Base64.DEFAULT accepts standard Base64 with line breaks; badly formed input throws
            // IllegalArgumentException, which the catch below turns into a null result.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not an image it can decode; the
            // getWidth call on the next line then throws, and the catch again returns null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            int width = 150;
            // The cast to double keeps the ratio fractional, where plain int division would give
            // zero for any width over 150. For a 600x400 image, 150 / 600.0 = 0.25 and 0.25 * 400
            // = 100, so the result is 150x100; a 100x300 image gives 1.5 * 300 = 450, so smaller
            // images are scaled up.
            int h = (int) ((150 / (double) bitmap.getWidth()) * bitmap.getHeight());
            // The true flag turns on filtering, which smooths the image when it is scaled down or
            // up.
            return Bitmap.createScaledBitmap(bitmap, width, h, true);
        } catch (Exception e) {
            e.getMessage();
            // Callers receive null for any input that cannot be decoded or scaled, so the result
            // must be checked before its width or height is used.
            return null;
        }
    }
}
