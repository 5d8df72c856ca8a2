/*
 * Feeds a ViewPager from a fixed list of prebuilt views. A page view is added to the container
 * when the pager asks for that page and removed when the pager releases it.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 登入頁及註冊教學的ViewPager頁面：每一頁都是先inflate好的View，依pageList的順序顯示。
 */
public class ViewPageLoginAdapter extends PagerAdapter {
    ArrayList<View> pageList;

    public ViewPageLoginAdapter(ArrayList<View> pageList) {
        this.pageList = pageList;
    }

    @Override
    public int getCount() {
        // The page count follows the current size of pageList.
        return pageList.size();
    }

    /**
     * The page object is the page's own view, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is added and returned, so the pager's page object is the view
        // itself.
        container.addView(pageList.get(position));
        return pageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached here. It stays in pageList and is added back when the page
        // returns.
        container.removeView((View) object);
    }
}
