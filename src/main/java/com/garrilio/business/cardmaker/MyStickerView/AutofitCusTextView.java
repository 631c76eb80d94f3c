/*
 * Builds an editor sticker from a dashed border view, two round control dots and a content view
 * that setTextInfo creates. A TouchEventListener, when set, hears of touch down and up, delete and
 * double tap. onTouchEvent moves the whole sticker through setX and setY, while resizeAndRotate,
 * fed by the bottom-right dot, changes its layout size and its rotation around its centre. The
 * text setters act only on a text sticker, and setbgimg acts only on an image sticker.
 */
package com.garrilio.business.cardmaker.MyStickerView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrilio.business.cardmaker.AppHelper;
import com.garrilio.business.cardmaker.CreateOwnActivity;

import me.grantland.widget.AutofitTextView;

/**
 * One sticker of the card editor: a text, or the image that AppHelper.dra held when setTextInfo
 * built it. A visible border marks it as selected and carries two controls: delete (top left) and
 * resize/rotate (bottom right). Dragging the body moves it; a double tap on a selected text sticker
 * opens the editor's text dialog.
 */
public class AutofitCusTextView extends RelativeLayout {

    public interface TouchEventListener {
        void onTouchDown(View v);

        void onTouchUp(View v);

        void onDelete();

        void onEdit(View v, String check_view);

        void onDoubleTap();
    }

    /**
     * Side of each control dot, and twice the inset of the border and content from the sticker's
     * edges.
     */
    private static final int CONTROL_DP = 24;
    private static final int MIN_SIZE_DP = 40;

    private final View border;
    private final ImageView deleteControl;
    private final ImageView scaleControl;
    private final int controlSize;
    private View content;
    private AutofitTextView textView;
    private ImageView imageView;
    private Drawable bgimg;
    private TouchEventListener listener;
    private boolean borderVisible;
    /**
     * Event time of the previous ACTION_DOWN, which the next one is compared with to detect a
     * double tap.
     */
    private long lastDownTime;

    private float lastRawX, lastRawY;
    /**
     * Centre of the sticker in parent and screen coordinates, plus the finger's distance and angle
     * and the sticker's rotation and size, all captured when a resize starts; each move is
     * measured against these.
     */
    private float centerX, centerY, centerRawX, centerRawY, startDistance, startAngle, startRotation;
    private int startWidth, startHeight;

    public AutofitCusTextView(Context context) {
        super(context);
        controlSize = HelperImgFunctions.dpToPx(context, CONTROL_DP);

        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        // A 1 dp white stroke drawn as 8 px dashes with 6 px gaps.
        frame.setStroke(HelperImgFunctions.dpToPx(context, 1), Color.WHITE, 8, 6);
        border.setBackground(frame);
        // The border is added first and each control after it, so the controls draw above it;
        // setTextInfo later inserts the content at index 0, below all three.
        addView(border, insideControls());

        deleteControl = control(context, Color.rgb(0xD3, 0x2F, 0x2F), RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
        deleteControl.setContentDescription("Delete");
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(AutofitCusTextView.this);
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        scaleControl = control(context, Color.rgb(0x19, 0x76, 0xD2), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
        scaleControl.setContentDescription("Resize and rotate");
        scaleControl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return resizeAndRotate(event);
            }
        });

        setBorderVisibility(false);
    }

    /** Fills the sticker but for half a control on each side, so the controls sit on its edge. */
    private LayoutParams insideControls() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With 24 dp controls this is 12 dp, so the centre of each corner dot sits on a corner of
        // the border.
        params.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        return params;
    }

    private ImageView control(Context context, int color, int horizontalRule, int verticalRule) {
        ImageView control = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setStroke(HelperImgFunctions.dpToPx(context, 2), Color.WHITE);
        control.setImageDrawable(dot);
        LayoutParams params = new LayoutParams(controlSize, controlSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(control, params);
        return control;
    }

    /** Places and sizes the sticker and builds its text, or its image when AppHelper.dra is set. */
    public void setTextInfo(TextStickerDetail detail) {
        // A second call replaces the old content, which is why both content references are cleared
        // first.
        if (content != null) {
            removeView(content);
        }
        textView = null;
        imageView = null;
        if (AppHelper.dra != null) {
            // mutate gives this sticker its own drawable state, so a later tint or alpha change on
            // it does not spread to other users of the same drawable.
            bgimg = AppHelper.dra.mutate();
            imageView = new ImageView(getContext());
            imageView.setImageDrawable(bgimg);
            content = imageView;
        } else {
            textView = new AutofitTextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(40);
            textView.setText(detail.TEXT);
            textView.setTextColor(detail.TEXT_COLOR);
            // TEXT_ALPHA is divided by 100, so 100 gives full opacity and 50 half.
            textView.setAlpha(detail.TEXT_ALPHA / 100f);
            // The shadow sits directly under the text, with no offset, and SHADOW_PROG as its blur
            // radius.
            textView.setShadowLayer(detail.SHADOW_PROG, 0, 0, detail.SHADOW_COLOR);
            content = textView;
            setTextFont(detail.FONT_NAME);
        }
        addView(content, 0, insideControls());

        ViewGroup.LayoutParams own = getLayoutParams();
        // Before the sticker is added to a parent it has no layout params, so plain ones are made;
        // params that already exist keep their type and only get the new size.
        if (own == null) {
            own = new ViewGroup.LayoutParams(detail.WIDTH, detail.HEIGHT);
        }
        own.width = detail.WIDTH;
        own.height = detail.HEIGHT;
        setLayoutParams(own);
        setX(detail.POS_X);
        setY(detail.POS_Y);
        setRotation(detail.ROTATION);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        int visibility = visible ? VISIBLE : GONE;
        // Hidden controls receive no touches, so only a selected sticker can be deleted or
        // resized.
        border.setVisibility(visibility);
        deleteControl.setVisibility(visibility);
        scaleControl.setVisibility(visibility);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /** fontPath is an asset path; image stickers have no text and ignore it. */
    public void setTextFont(String fontPath) {
        if (textView != null) {
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }
    }

    /** The sticker's text, "" for an image sticker. */
    public String getText() {
        return textView == null ? "" : textView.getText().toString();
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public Drawable getbgimg() {
        return bgimg;
    }

    public void setbgimg(Drawable drawable) {
        // Only an image sticker takes the new drawable; on a text sticker the call changes
        // nothing, bgimg included.
        if (imageView != null) {
            bgimg = drawable;
            imageView.setImageDrawable(drawable);
            imageView.invalidate();
        }
    }

    /**
     * Selects the sticker on touch, after the listener has cleared the others, and drags it; a
     * second touch soon after the first on a selected text sticker edits its text instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down within the platform's double-tap timeout of the previous down counts as a
                // second tap. Because the first tap selects the sticker, two quick taps on an
                // unselected text sticker select it and then open the dialog.
                boolean doubleTap = event.getEventTime() - lastDownTime <= ViewConfiguration.getDoubleTapTimeout();
                lastDownTime = event.getEventTime();
                if (doubleTap && borderVisible && textView != null) {
                    if (listener != null) {
                        listener.onDoubleTap();
                    }
                    CreateOwnActivity.updateopendialog((Activity) getContext());
                    // Returning here skips onTouchDown and the drag setup for this touch.
                    return true;
                }
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                setBorderVisibility(true);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-local ones would shift with each setX and turn with the rotation. Example:
                // raw x going from 300 to 320 moves the sticker 20 px right.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                break;
        }
        return true;
    }

    /**
     * Dragging the bottom-right control scales the sticker by the finger's distance from its centre
     * and turns it by the change of the finger's angle around that centre.
     */
    private boolean resizeAndRotate(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] parentOnScreen = new int[2];
                ((View) getParent()).getLocationOnScreen(parentOnScreen);
                // getX and getY include the translation, and rotation about the default centre
                // pivot leaves the centre in place, so this is the centre as drawn; adding the
                // parent's screen position below makes it comparable with raw finger coordinates.
                centerX = getX() + getWidth() / 2f;
                centerY = getY() + getHeight() / 2f;
                centerRawX = parentOnScreen[0] + centerX;
                centerRawY = parentOnScreen[1] + centerY;
                startDistance = distance(event);
                startAngle = angle(event);
                startRotation = getRotation();
                startWidth = getWidth();
                startHeight = getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch that lands exactly on the centre gives a zero start distance, which
                // would divide by zero, so such a drag only rotates.
                if (startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    int minSize = HelperImgFunctions.dpToPx(getContext(), MIN_SIZE_DP);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Example: a 200 by 100 px sticker whose finger moves from 100 to 150 px off
                    // centre scales by 1.5 to 300 by 150, and setX and setY then shift it by half
                    // the growth so its centre stays put.
                    params.width = Math.max(minSize, Math.round(startWidth * scale));
                    params.height = Math.max(minSize, Math.round(startHeight * scale));
                    setX(centerX - params.width / 2f);
                    setY(centerY - params.height / 2f);
                    setLayoutParams(params);
                }
                // A finger moved from 0° to 30° around the centre turns the sticker 30° clockwise
                // from its starting rotation, since screen y grows downward.
                setRotation(startRotation + angle(event) - startAngle);
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerRawX, event.getRawY() - centerRawY);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerRawY, event.getRawX() - centerRawX));
    }
}
