/*
 * Builds the two configuration objects that the Telecom one-key login screen needs from a
 * LoginUiModel. buildLoginActivityConfig supplies layouts, view ids looked up by name, up to three
 * extend views and the animations. buildAuthPageConfig supplies the logo, the privacy text and the
 * privacy dialog. To do so it inflates the model's login and dialog layouts without a parent,
 * reads colours, text sizes and logo layout params from their views, and copies those values into
 * the builder. The current Channel is looked up once on first use and reused for privacy names,
 * privacy URLs and the fallback logo.
 */
package cn.m4399.operate;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.account.onekey.api.LoginUiModel;

import com.umeng.umzid.pro.TelecomAuthPageConfig;
import com.umeng.umzid.pro.TelecomLoginActivityConfig;

class AuthViewBuilder {
    /**
     * Stays null until getChannel first runs; after that the same Channel serves every bind method
     * of this builder.
     */
    private Channel channel;
    private final LayoutInflater inflater;

    AuthViewBuilder(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * The text size in sp: pixels divided by scaledDensity, rounded. For example,
     * 42px at 3.0 gives 14.
     */
    private int getTextSizeSp(TextView view) {
        // Convert the px text size to sp.
        DisplayMetrics dm = AppContext.get().getResources().getDisplayMetrics();
        return (int) (view.getTextSize() / dm.scaledDensity + 0.5f);
    }

    /**
     * Returns the holder at pos, or null when the array is too short; for example, length 2 with
     * pos 2 gives null. A null element also comes back as null, so callers skip both cases with
     * one check.
     */
    private LoginUiModel.ExtendViewHolder getHolderAt(
            LoginUiModel.ExtendViewHolder[] holders, int pos) {
        return holders.length >= (pos + 1) ? holders[pos] : null;
    }

    private Channel getChannel() {
        if (channel == null) channel = Channel.current();
        return channel;
    }

    /**
     * Only the first three holders are bound, one to each extend-view slot; any extra are ignored.
     */
    private void bindExtendViews(TelecomLoginActivityConfig.Builder builder, LoginUiModel uiModel) {
        LoginUiModel.ExtendViewHolder[] holders = uiModel.extendViewHolders();
        if (holders == null) return;

        LoginUiModel.ExtendViewHolder holder = getHolderAt(holders, 0);
        if (holder != null) builder.setExtendView1(holder.viewId, holder.listener);
        holder = getHolderAt(holders, 1);
        if (holder != null) builder.setExtendView2(holder.viewId, holder.listener);
        holder = getHolderAt(holders, 2);
        if (holder != null) builder.setExtendView3(holder.viewId, holder.listener);
    }

    private void bindPrivacyDialog(TelecomAuthPageConfig.Builder builder, LoginUiModel uiModel) {
        // The channel's privacy name is formatted into the link text. The same span is later
        // passed with both dialog links.
        String span =
                ResourceUtils.formatString(
                        ResourceUtils.stringId("ct_account_fmt_link_privacy_span"),
                        new Object[]{ResourceUtils.getString(getChannel().privacyNameRes())});
        String instruction = ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_quick_auth_agreement"));
        // desc joins span and the 4399 agreement instruction into one prompt, and the link ranges
        // below are offsets into this string.
        String desc = ResourceUtils.formatString(
                ResourceUtils.stringId("al_two_formatter_privacy_prompt"), new Object[]{span, instruction});

        // The dialog layout is inflated only so its views can be read. The builder receives
        // resource ids, not this container.
        final ViewGroup container =
                (ViewGroup) inflater.inflate(uiModel.privacyConfirmDialogLayout(), null);
        TextView instructionView =
                container.findViewById(ResourceUtils.viewId("ct_account_dialog_privacy"));
        // One colour, taken from the dialog's text view, is used for the dialog setup and for both
        // links.
        int linkColor = ColorUtils.linkColor(instructionView);
        // The second link starts where the instruction text begins inside desc.
        int index = desc.indexOf(instruction);
        // Buttons
        TextView confirmButton = container.findViewById(ResourceUtils.viewId("ct_account_dialog_confirm"));

        // The dialog text size comes from the confirm button and is converted to sp first.
        builder.setPrivacyDialog(
                ResourceUtils.viewId("ct_account_dialog_layout"),
                ResourceUtils.drawableId("ct_account_dialog_conner_bg"),
                linkColor, getTextSizeSp(confirmButton));

        builder.setPrivacyDialogText(
                ResourceUtils.viewId("ct_account_dialog_privacy"),
                desc, instructionView.getCurrentTextColor(),
                getTextSizeSp(instructionView));

        // The first link uses fixed character offsets into desc that don't depend on span's
        // length. It opens the channel's privacy URL.
        int linkStart = 5;
        int linkEnd = 18;
        builder.setPrivacyDialogTextLink(linkStart, linkEnd, linkColor);
        builder.addPrivacyDialogLink(linkStart, linkEnd, linkColor,
                ResourceUtils.getString(getChannel().privacyUrlRes()),
                span);

        // The second link covers exactly the instruction text, from index to index plus its
        // length, and opens the 4399 protocol URL.
        builder.addPrivacyDialogLink(index, (index + instruction.length()), linkColor,
                ResourceUtils.getString(ResourceUtils.stringId("m4399_login_privacy_protocol_4399")),
                span);
    }

    private void bindPrivacyText(TelecomAuthPageConfig.Builder builder, LoginUiModel uiModel, ViewGroup container) {
        String span =
                ResourceUtils.formatString(
                        ResourceUtils.stringId("ct_account_fmt_link_privacy_span"),
                        new Object[]{ResourceUtils.getString(getChannel().privacyNameRes())});
        String desc =
                ResourceUtils.formatString(
                        ResourceUtils.stringId("al_formatter_privacy_prompt"),
                        new Object[]{span});

        // Colour and text size are read from this view of the off-screen login layout passed in by
        // buildAuthPageConfig.
        TextView view = container.findViewById(ResourceUtils.viewId("ct_auth_privacy_text"));
        // The link colour defined in LoginUiModel.loginActivityLayout
        int linkColor = ColorUtils.linkColor(view);
        // The link starts at a fixed offset of 5 and covers span's length; a 10-character span
        // gives the range 5 to 15.
        int index = 5;
        int length = index + span.length();

        builder.setPrivacyText(ResourceUtils.viewId("ct_auth_privacy_text"),
                desc,
                view.getCurrentTextColor(),
                getTextSizeSp(view));

        builder.setPrivacyTextLink(index, length, linkColor);
    }

    private void bindAppLogo(TelecomAuthPageConfig.Builder builder, LoginUiModel uiModel, ViewGroup container) {
        ImageView logoView = container.findViewById(ResourceUtils.viewId("ct_account_app_logo"));
        // Layout params as defined in LoginUiModel.loginActivityLayout
        ViewGroup.LayoutParams params = logoView.getLayoutParams();
        // A non-zero appLogo from the model wins. Otherwise the channel logo is set only when the
        // layout's ImageView has no drawable of its own. When it has one, setLogo is not called
        // and the layout's image stays. Width and height come straight from the layout params.
        if (uiModel.appLogo() != 0)
            builder.setLogo(ResourceUtils.viewId("ct_account_app_logo"),
                    uiModel.appLogo(), params.width, params.height, false, 0);
        else if (logoView.getDrawable() == null)
            builder.setLogo(ResourceUtils.viewId("ct_account_app_logo"),
                    getChannel().logoRes(), params.width, params.height, false,
                    0);
    }

    /**
     * Nothing is inflated here. Layouts and view ids are handed over as resource ids for the
     * login, dialog and web screens to use.
     */
    TelecomLoginActivityConfig buildLoginActivityConfig(LoginUiModel uiModel) {
        TelecomLoginActivityConfig.Builder builder = new TelecomLoginActivityConfig.Builder();
        // Set the content view.
        builder.setLayout(uiModel.loginActivityLayout());
        // Set the ids of the needed views.
        builder.setViewIds(
                // Views of custom login activity
                ResourceUtils.viewId("ct_account_nav_return"),
                ResourceUtils.viewId("ct_account_insensitive_phone"),
                ResourceUtils.viewId("ct_account_brand_view"),
                ResourceUtils.viewId("ct_account_login_btn"),
                ResourceUtils.viewId("ct_account_login_loading"),
                ResourceUtils.viewId("ct_account_login_text"),
                ResourceUtils.viewId("ct_account_other_login_way"),
                ResourceUtils.viewId("ct_auth_privacy_checkbox"),
                ResourceUtils.viewId("ct_auth_privacy_text"));
        // Dialog
        builder.setPrivacyDialogLayout(uiModel.privacyConfirmDialogLayout());
        builder.setPrivacyDialogViewIds(
                ResourceUtils.viewId("ct_account_dialog_privacy"),
                ResourceUtils.viewId("ct_account_dialog_cancel"),
                ResourceUtils.viewId("ct_account_dialog_confirm"));
        // Web
        builder.setPrivacyWebLayout(uiModel.privacyContentActivityLayout());
        builder.setPrivacyWebViewIds(
                ResourceUtils.viewId("ct_account_webview_return"),
                ResourceUtils.viewId("ct_account_progressbar_gradient"),
                ResourceUtils.viewId("ct_account_webview"));

        // Set extend views & listeners, up to 3.
        bindExtendViews(builder, uiModel);

        // Start animation.
        builder.setStartAnimation(uiModel.startEnterAnimation(), uiModel.startExitAnimation());
        // Finish animation.
        builder.setFinishAnimation(uiModel.finishEnterAnimation(), uiModel.finishExitAnimation());

        return builder.build();
    }

    /**
     * The login layout is inflated once and shared by the logo and privacy-text steps. The dialog
     * step inflates its own layout.
     */
    public TelecomAuthPageConfig buildAuthPageConfig(LoginUiModel uiModel) {
        ViewGroup container =
                (ViewGroup) inflater
                        .inflate(uiModel.loginActivityLayout(), null);
        TelecomAuthPageConfig.Builder builder = new TelecomAuthPageConfig.Builder();
        bindAppLogo(builder, uiModel, container);
        bindPrivacyText(builder, uiModel, container);
        bindPrivacyDialog(builder, uiModel);
        return builder.build();
    }
}
