/*
 * Shows a themed dialog that lists account candidates so the user can pick one. The constructor
 * stores a title and the candidate list. onCreate inflates the layout, fills in the title and a
 * tip formatted with the candidate count, and binds the list through a ViewHolderAdapter whose
 * holder loads each avatar as a circle. Tapping a row's login view calls that candidate's
 * onSelected and then dismisses the dialog. The close icon calls cancel, so only that path, unlike
 * a login tap, reaches an OnCancelListener set by the caller.
 */
package cn.m4399.operate.account;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ViewHolder;
import cn.m4399.operate.ViewHolderAdapter;
import cn.m4399.operate.account.onekey.api.AccountCandidate;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.support.network.NetworkImageView;

import java.util.List;

/**
 * Dialog to show various accounts.
 */
class AccountChooserDialog extends AlertDialog {
    private final String title;
    private final List<AccountCandidate> candidates;

    /**
     * Row holder for one candidate; bind writes into the avatar, nick and label views that
     * findViews caches from the row layout.
     */
    private static class AccountItemHolder extends ViewHolder<AccountCandidate> {
        private NetworkImageView avatar;
        private TextView nick;
        private TextView latestLabel;

        @Override
        protected void bind(int position, final AccountCandidate item) {
            // The default avatar drawable serves both as the placeholder while loading and as the
            // image on error, and the loaded bitmap passes through a single transform that makes
            // it round.
            ImageRequest.create(3)
                    .url(item.avatar())
                    .header("referer", "example")
                    .placeholder(ResourceUtils.drawable("m4399_ope_avatar_default"))
                    .error(ResourceUtils.drawable("m4399_ope_avatar_default"))
                    .transforms(new ImageRequest.BitmapTransform[]{new ImageRequest.BitmapTransform() {
                        @Override
                        public Drawable transform(BitmapDrawable drawable) {
                            // Set image as round
                            Bitmap original = drawable.getBitmap();
                            androidx.core.graphics.drawable.RoundedBitmapDrawable circle =
                                    androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(ResourceUtils.resources(), original);
                            // Order matters here: setCircular(true) on the next line recomputes
                            // the radius as half the bitmap's smaller side, while calling
                            // setCornerRadius after it would turn the circular mode off again.
                            circle.setCornerRadius(original.getWidth());
                            circle.setCircular(true);
                            circle.setDither(true);

                            return circle;
                        }
                    }})
                    .into(avatar);
            nick.setText(item.nick());
            // Only the first row shows the label. INVISIBLE keeps the label's space so every row
            // has the same layout, and setting it on every bind stops a recycled first row from
            // keeping it visible.
            latestLabel.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        protected void findViews(View convertView) {
            avatar = convertView.findViewById(ResourceUtils.id("m4399_ope_id_img_avatar"));
            nick = convertView.findViewById(ResourceUtils.id("m4399_ope_id_tv_title"));
            latestLabel = convertView.findViewById(ResourceUtils.id("m4399_ope_id_tv_latest_label"));
        }
    }

    public AccountChooserDialog(Context context,
                                String title, List<AccountCandidate> candidates) {
        super(context, ResourceUtils.style("m4399.Theme.Dialog.Base"));
        this.title = title;
        this.candidates = candidates;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.layout("m4399_ope_dialog_quick_auth"));

        TextView titleView = findViewById(ResourceUtils.id("m4399_ope_id_tv_title"));
        titleView.setText(title);
        TextView contentView = findViewById(ResourceUtils.id("m4399_ope_id_tv_content"));
        contentView.setText(ResourceUtils.format(
                ResourceUtils.string("m4399_ope_quick_auth_choice_tip"),
                new Object[]{candidates.size()}));

        ListView lvAccounts = findViewById(ResourceUtils.id("m4399_ope_id_lv"));
        // An empty footer with 20dp of bottom padding leaves blank space under the last row;
        // applyDimension turns 20dp into pixels, for example 40 px at density 2.0. On older
        // platform versions a footer must be added before setAdapter, which this order keeps.
        LinearLayout pad = new LinearLayout(getContext());
        pad.setPadding(0, 0, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics()));
        lvAccounts.addFooterView(pad);
        lvAccounts.setAdapter(new ViewHolderAdapter<AccountCandidate>(lvAccounts,
                candidates,
                AccountItemHolder.class,
                ResourceUtils.layout("m4399_ope_dialog_quick_auth_item")) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The listener is attached on every getView call because rows are recycled, so
                // each click captures the position of the row as currently bound.
                View container = super.getView(position, convertView, parent);
                container.findViewById(ResourceUtils.id("m4399_ope_id_tv_login"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The candidate is notified before the dialog closes; dismiss,
                                // unlike cancel, does not fire the cancel listener, so a chosen
                                // account never triggers the caller's cancel handling.
                                AccountChooserDialog.this.candidates.get(position).onSelected();
                                AccountChooserDialog.this.dismiss();
                            }
                        });
                return container;
            }
        });

        findViewById(ResourceUtils.id("m4399_ope_id_iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
