/*
 * Feeds a ViewPager of alternative login ways, one page per entry in a SparseArray of WayInfo
 * lists. Each page inflates a layout with four slots and fills them in list order with each way's
 * icon, name and id tag, all clicking through to the owning OtherWayView. A way matching the last
 * stored login type gets a corner badge, and the recommended way gets a recommendation badge. The
 * inflated view itself is the page key, which isViewFromObject and destroyItem rely on.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountSpUtils;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class OtherWayPageAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    /**
     * Keyed by page position; each list holds the ways shown on that page, in slot order.
     */
    private SparseArray<List<OtherWayView.WayInfo>> wayGroups;
    private Context context;
    private OtherWayView otherWayView;

    public OtherWayPageAdapter(Context context, SparseArray<List<OtherWayView.WayInfo>> ways, OtherWayView otherWayView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.wayGroups = ways;
        this.otherWayView = otherWayView;
    }

    @Override
    public int getCount() {
        return wayGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the page key, so a page's view and its key
        // are the same object.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemLayout = inflater.inflate(R.layout.psdk_other_login_way_item, container, false);
        // j is the slot index of the current way within the inflated page.
        int j = 0;
        // SparseArray.get looks up by key, not by index, while getCount returns the size, so the
        // group keys must run from 0 to size minus 1.
        List<OtherWayView.WayInfo> ways = wayGroups.get(position);
        for (OtherWayView.WayInfo wayinfo : ways) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView imgMarkIcon = new ImageView(context);
            ImageView imgWayView = null;
            TextView tvWayText = null;
            // Slots 0 to 2 map to the one, two and three views; the default branch puts slot 3 and
            // any later index into the four views.
            switch (j) {
                case 0:
                    imgWayView = (ImageView) itemLayout.findViewById(R.id.img_one);
                    tvWayText = (TextView) itemLayout.findViewById(R.id.tv_one);
                    // A badge is added only when the way matches the last login type or is
                    // recommended, and the match is checked first. For example, with last login
                    // type 4 the way with id 1 gets the corner badge, while the way with id 15
                    // gets the recommendation badge.
                    if (isWayAvailable(wayinfo) || isRecommended(wayinfo)) {
                        PRelativeLayout layout = (PRelativeLayout) itemLayout.findViewById(R.id.rl_one);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_one);
                        // The badge is aligned to the icon's left edge and shifted right by 60
                        // pixels, since layout margins are in pixels; a new ImageView is made per
                        // way, so slots never share one.
                        params.leftMargin = 60;
                        imgMarkIcon.setLayoutParams(params);
                        if (isWayAvailable(wayinfo)) {
                            imgMarkIcon.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            imgMarkIcon.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(imgMarkIcon);
                    }
                    break;
                case 1:
                    imgWayView = (ImageView) itemLayout.findViewById(R.id.img_two);
                    tvWayText = (TextView) itemLayout.findViewById(R.id.tv_two);
                    if (isWayAvailable(wayinfo) || isRecommended(wayinfo)) {
                        PRelativeLayout layout = (PRelativeLayout) itemLayout.findViewById(R.id.rl_two);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_two);
                        params.leftMargin = 60;
                        imgMarkIcon.setLayoutParams(params);
                        if (isWayAvailable(wayinfo)) {
                            imgMarkIcon.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            imgMarkIcon.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(imgMarkIcon);
                    }
                    break;
                case 2:
                    imgWayView = (ImageView) itemLayout.findViewById(R.id.img_three);
                    tvWayText = (TextView) itemLayout.findViewById(R.id.tv_three);
                    if (isWayAvailable(wayinfo) || isRecommended(wayinfo)) {
                        PRelativeLayout layout = (PRelativeLayout) itemLayout.findViewById(R.id.rl_three);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_three);
                        params.leftMargin = 60;
                        imgMarkIcon.setLayoutParams(params);
                        if (isWayAvailable(wayinfo)) {
                            imgMarkIcon.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            imgMarkIcon.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(imgMarkIcon);
                    }
                    break;
                default:
                    imgWayView = (ImageView) itemLayout.findViewById(R.id.img_four);
                    tvWayText = (TextView) itemLayout.findViewById(R.id.tv_four);
                    if (isWayAvailable(wayinfo) || isRecommended(wayinfo)) {
                        PRelativeLayout layout = (PRelativeLayout) itemLayout.findViewById(R.id.rl_four);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_four);
                        params.leftMargin = 60;
                        imgMarkIcon.setLayoutParams(params);
                        if (isWayAvailable(wayinfo)) {
                            imgMarkIcon.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            imgMarkIcon.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(imgMarkIcon);
                    }
                    break;
            }
            // Every filled slot gets the way's icon, its name, its id as an Integer tag and the
            // shared OtherWayView listener; slots left unfilled keep whatever the layout defines.
            imgWayView.setImageResource(wayinfo.iconRes);
            tvWayText.setText(wayinfo.name);
            imgWayView.setTag(Integer.valueOf(wayinfo.wayId));
            imgWayView.setOnClickListener(otherWayView);

            j++;
        }
        // Styling is applied after all slots are filled and before the page is attached; the
        // returned view is the key ViewPager passes back to isViewFromObject and destroyItem.
        AccountViewUtils.applyStyle(itemLayout);
        container.addView(itemLayout);
        return itemLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so removing it undoes instantiateItem.
        container.removeView((View) object);
    }

    // true when the way matches the last used login type
    private boolean isWayAvailable(OtherWayView.WayInfo wayinfo) {
        // Pairs each way id with a stored login type: 1 with 4, 0 with 29, 3 with 2, 5 with 1, 4
        // with 30, 7 with 28 and 8 with 32; any other id, including 15, gives false.
        boolean result = false;
        switch (wayinfo.wayId) {
            case 1:
                result = AccountSpUtils.getLastLoginType() == 4;
                break;
            case 0:
                result = AccountSpUtils.getLastLoginType() == 29;
                break;
            case 3:
                result = AccountSpUtils.getLastLoginType() == 2;
                break;
            case 5:
                result = AccountSpUtils.getLastLoginType() == 1;
                break;
            case 4:
                result = AccountSpUtils.getLastLoginType() == 30;
                break;
            case 7:
                result = AccountSpUtils.getLastLoginType() == 28;
                break;
            case 8:
                result = AccountSpUtils.getLastLoginType() == 32;
                break;
        }
        return result;
    }

    private boolean isRecommended(OtherWayView.WayInfo wayinfo) {
        // Only the way with id 15 counts as recommended; isWayAvailable never matches it, so it
        // can only get the recommendation badge.
        return wayinfo.wayId == 15;
        
    }

}
