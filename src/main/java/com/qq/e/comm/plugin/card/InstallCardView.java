/*
 * Builds an ad card with an app icon, title, description, badge, action button and a small tip
 * line, in one of two arrangements chosen in build(). layoutLarge stacks everything in one centred
 * column, with the button and tip at the bottom. layoutSmall puts the title and description beside
 * a top-left icon, a full-width button under the icon, and the badge and tip along the bottom.
 * Both layouts link children through RelativeLayout rules that refer to view ids. They route
 * button touches to handleTouch and clicks to this card. createLayoutParams sets the card's own
 * size, and createEntryAnimation sets how it slides in.
 */
package com.qq.e.comm.plugin.card;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.glife.hxjy.mi.R;
import com.qq.e.comm.plugin.data.AdData;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.util.ShapeUtil;
import com.qq.e.comm.plugin.widget.ActionButton;

/**
 * 下载类卡片
 */
public class InstallCardView extends BaseCardView {

    /**
     * Only hands every argument to BaseCardView; no child views exist until build() runs.
     */
    public InstallCardView(Context context,
                           View adContainer,
                           AdData data,
                           int gravity,
                           boolean isSmallSize) {
        super(context, adContainer, data, gravity, isSmallSize);
    }

    /**
     * Makes the grey tip line used by both layouts; the fixed id lets another view be placed
     * relative to it.
     */
    private TextView createTipView() {
        TextView tip = new TextView(getContext());
        // layoutLarge anchors the action button ABOVE this same id, so changing it here breaks
        // that rule unless both places change together.
        tip.setId(2131755014);
        tip.setTextColor(0xFFB3B3B3);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return tip;
    }

    /**
     * Centred column: icon at the top, then title, description, badge, action button and tip, with
     * the tip pinned to the card's bottom.
     */
    private void layoutLarge() {
        int roundCorner = DisplayUtil.dp(getContext(), 10);
        int iconWidth = DisplayUtil.dp(getContext(), 60);

        int dp1 = DisplayUtil.dp(getContext(), 1);
        int dp8 = DisplayUtil.dp(getContext(), 8);
        // 22.5 dp rounded to whole pixels: a 1.5 scale gives 33.75, which rounds to 34.
        int dp22_5 = Math.round(DisplayUtil.dpFloat(getContext(), 22.5f));

        int dp42 = DisplayUtil.dp(getContext(), 42);
        int dp20 = DisplayUtil.dp(getContext(), 20);

        // The same rounded white background is also set in layoutSmall, so either layout replaces
        // whatever background was there before.
        setBackgroundDrawable(ShapeUtil.roundRect(roundCorner, Color.WHITE, 230));

        ImageView icon = createIcon(RelativeLayout.ALIGN_PARENT_TOP);
        LayoutParams iconParam = new LayoutParams(iconWidth, iconWidth);
        iconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        iconParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The equal 42 dp side margins keep the centred 60 dp icon clear of the edges on narrow
        // cards.
        iconParam.leftMargin = dp42;
        iconParam.topMargin = dp20;
        iconParam.rightMargin = dp42;
        addView(icon, iconParam);

        TextView title = createTitle();
        title.setMaxLines(2);
        LayoutParams titleParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.topMargin = dp22_5;
        titleParam.leftMargin = dp22_5;
        titleParam.rightMargin = dp22_5;
        // The anchor is looked up by id when RelativeLayout lays out its children, so it only
        // works if a child carrying this id is present.
        titleParam.addRule(RelativeLayout.BELOW, R.animator.fragment_fade_enter);
        titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(title, titleParam);

        TextView description = createDescription();
        description.setMaxLines(3);
        LayoutParams descriptionParam =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Chains under the view with id fragment_fade_exit; the top gap reuses the 10 dp corner
        // radius value rather than a separate constant.
        descriptionParam.addRule(RelativeLayout.BELOW, R.animator.fragment_fade_exit);
        descriptionParam.topMargin = roundCorner;
        descriptionParam.leftMargin = dp22_5;
        descriptionParam.rightMargin = dp22_5;
        addView(description, descriptionParam);

        ImageView badge = createBadge(RelativeLayout.CENTER_VERTICAL);

        // The cast assumes createBadge already attached RelativeLayout params; only the bottom
        // margin is changed, so every other badge rule comes from createBadge.
        LayoutParams badgeParam = (LayoutParams) badge.getLayoutParams();
        badgeParam.bottomMargin = dp1;
        addView(badge, badgeParam);

        ActionButton.ButtonParams buttonParams =
                createButtonParams(adData.getIcon(), - 1);
        // Only the height is forced to 28 dp; the width stays whatever createButtonParams worked
        // out for the -1 argument.
        buttonParams.setHeight(DisplayUtil.dp(getContext(), 28));
        ActionButton actionButton = createButton(buttonParams);
        LayoutParams actionParam =
                new LayoutParams(buttonParams.getWidth(), buttonParams.getHeight());
        // Forwards every raw touch on the button to the card's handleTouch, so presses on the
        // button reach the same handling as presses on the card.
        actionButton.setListener(new ActionButton.TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                handleTouch(event);
            }
        });
        actionParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The button sits on top of the tip, and the tip is pinned 20 dp above the bottom edge, so
        // the bottom of the column reads: button, 8 dp gap, tip, 20 dp gap.
        actionParam.addRule(RelativeLayout.ABOVE, 2131755014);
        actionParam.rightMargin = dp20;
        actionParam.leftMargin = dp20;
        actionParam.bottomMargin = dp8;
        addView(actionButton, actionParam);

        TextView installTip = createTipView();
        installTip.setSingleLine(true);
        // Fixed text here; the small layout shows the formatted ad description in this slot
        // instead.
        installTip.setText("已安装应用将直接打开");
        LayoutParams tipParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParam.bottomMargin = dp20;
        tipParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tipParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(installTip, tipParam);

        // A click on the button goes to this card, the same listener that build() sets on the card
        // itself.
        actionButton.setOnClickListener(this);
    }

    /**
     * Compact arrangement: a 50 dp icon in the top-left corner, with title and description to its
     * right, the action button below it, and badge and tip at the bottom.
     */
    private void layoutSmall() {
        int roundCorner = DisplayUtil.dp(getContext(), 10);
        int iconWidth = DisplayUtil.dp(getContext(), 50);

        int windowPadding = DisplayUtil.dp(getContext(), 12);

        int dp8 = DisplayUtil.dp(getContext(), 8);
        int dp3 = DisplayUtil.dp(getContext(), 3);
        int dp4 = DisplayUtil.dp(getContext(), 4);
        int dp22_5 = Math.round(DisplayUtil.dpFloat(getContext(), 22.5f));

        setBackgroundDrawable(ShapeUtil.roundRect(roundCorner, Color.WHITE, 230));

        ImageView icon = createIcon(RelativeLayout.ALIGN_PARENT_TOP);
        LayoutParams iconParam = new LayoutParams(iconWidth, iconWidth);
        iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The 12 dp window padding is reused as the button's side margins, so icon and button line
        // up on the left.
        iconParam.leftMargin = windowPadding;
        iconParam.topMargin = windowPadding;
        iconParam.rightMargin = dp8;
        addView(icon, iconParam);

        TextView title = createTitle();
        title.setSingleLine(true);
        LayoutParams titleParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title starts right of the icon anchor and aligns with its top, 3 dp lower;
        // setSingleLine keeps it to one line.
        titleParam.addRule(RelativeLayout.RIGHT_OF, R.animator.fragment_fade_enter);
        titleParam.addRule(RelativeLayout.ALIGN_TOP, R.animator.fragment_fade_enter);
        titleParam.topMargin = dp3;
        titleParam.rightMargin = dp22_5;
        addView(title, titleParam);

        TextView description = createDescription();
        description.setSingleLine(true);

        LayoutParams descriptionParam =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionParam.addRule(RelativeLayout.RIGHT_OF, R.animator.fragment_fade_enter);
        descriptionParam.addRule(RelativeLayout.BELOW, R.animator.fragment_fade_exit);
        // 1.5 dp is rounded to whole pixels; for example, at a scale of 2 it gives 3 px.
        descriptionParam.topMargin = Math.round(DisplayUtil.dpFloat(getContext(), 1.5f));
        descriptionParam.rightMargin = dp22_5;
        addView(description, descriptionParam);

        ImageView badge = createBadge(RelativeLayout.CENTER_VERTICAL);
        // Unlike layoutLarge, fresh params replace the ones createBadge attached: a fixed 39 by 18
        // dp box in the bottom-right corner.
        LayoutParams badgeParam =
                new LayoutParams(DisplayUtil.dp(getContext(), 39),
                        DisplayUtil.dp(getContext(), 18));
        badgeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        badgeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        badgeParam.leftMargin = dp4;
        badgeParam.topMargin = dp4;
        badgeParam.bottomMargin = dp3;
        addView(badge, badgeParam);

        ActionButton.ButtonParams buttonParams =
                createButtonParams(adData.getIcon(), - 1);
        // The 35 dp height and vertical centring apply to this layout only; layoutLarge keeps the
        // default gravity and uses 28 dp.
        buttonParams.setGravity(Gravity.CENTER_VERTICAL);
        buttonParams.setHeight(DisplayUtil.dp(getContext(), 35));
        ActionButton actionButton = createButton(buttonParams);
        actionButton.setListener(new ActionButton.TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                handleTouch(event);
            }
        });
        LayoutParams actionParam =
                new LayoutParams(buttonParams.getWidth(), buttonParams.getHeight());
        actionParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The button spans below the icon anchor between the 12 dp side margins and starts 8 dp
        // under it.
        actionParam.addRule(RelativeLayout.BELOW, R.animator.fragment_fade_enter);
        actionParam.rightMargin = windowPadding;
        actionParam.topMargin = dp8;
        actionParam.leftMargin = windowPadding;
        addView(actionButton, actionParam);

        actionButton.setOnClickListener(this);

        TextView installTip = createTipView();
        installTip.setSingleLine(true);
        // Shows the ad description, passed through CardText.format, instead of the fixed install
        // message.
        installTip.setText(CardText.format(adData.getDescription()));
        LayoutParams tipParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParam.topMargin = dp4;
        tipParam.bottomMargin = dp8;
        tipParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tipParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(installTip, tipParam);
    }

    /**
     * When isSmallSize is true the card gets a fixed 144 by 295 dp box; otherwise it is full width
     * and 131 dp tall.
     */
    @Override
    public LayoutParams createLayoutParams(boolean isSmallSize) {
        LayoutParams params;
        if (isSmallSize) {
            params = new LayoutParams(DisplayUtil.dp(getContext(), 144),
                    DisplayUtil.dp(getContext(), 295));
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dp(getContext(), 131));
        }
        return params;
    }

    @Override
    public TranslateAnimation createEntryAnimation() {
        // RELATIVE_TO_SELF with a start X of 1 offsets the card by its own width; it then slides
        // left to 0 with Y unchanged, entering from the right. For example, a 144 dp wide card
        // starts 144 dp to the right.
        if (isSmallSize) {
            return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
        }
        return super.createEntryAnimation();
    }

    @Override
    public int getType() {
        // Fixed type code for this card; TextCardView returns 2.
        return 3;
    }

    @Override
    public int getGravity() {
        // Always reports ALIGN_PARENT_BOTTOM, whatever gravity was passed to the constructor.
        return RelativeLayout.ALIGN_PARENT_BOTTOM;
    }

    @Override
    public void build() {
        if (isSmallSize) {
            // layoutLarge runs when isSmallSize is true and layoutSmall runs otherwise;
            // createLayoutParams and createEntryAnimation branch on the same flag.
            layoutLarge();
        } else {
            layoutSmall();
        }
        setOnClickListener(this);
        // Runs only after a layout has added all the children and the click listener is set.
        applyAnimation(R.animator.fragment_open_enter);
    }
}
