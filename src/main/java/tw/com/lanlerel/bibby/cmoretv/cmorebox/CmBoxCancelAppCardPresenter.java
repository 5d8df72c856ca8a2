/*
 * Builds and fills Leanback ImageCardViews for three item types: installed packages, CmoreShop
 * entries and CmoreDJ entries. A package card shows the app label and icon with an add badge,
 * which switches to a remove badge when its package name appears in the list given to the
 * constructor. Shop and DJ cards load their logos with Glide and fall back to a placeholder image.
 * Colours and context are taken from the parent in onCreateViewHolder and reused when binding and
 * on selection.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox;

import android.content.Context;
import android.content.pm.PackageInfo;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmBoxCancelAppCardPresenter extends Presenter {
    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * Static, so they are shared by every presenter and reset each time any presenter creates a
     * view holder. They are 0 before the first one.
     */
    private static int sDefaultBackgroundColor;
    private static int sSelectedBackgroundColor;
    private Context context;
    ArrayList<PackageInfo> AppDataList;
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        view.setBackgroundColor(color);
        // The info field is recoloured too, so the whole card changes colour, not just its frame.
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    public CmBoxCancelAppCardPresenter(ArrayList<PackageInfo> appDataList) {
        // The list is held, not copied, so changes to it show on the next bind.
        AppDataList = appDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        context = parent.getContext();
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        updateCardBackgroundColor( 	cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        if (item instanceof PackageInfo) {
            PackageInfo packageInfo = (PackageInfo) item;
            cardView.setTitleText(packageInfo.applicationInfo.loadLabel(context.getPackageManager()));
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH,CARD_HEIGHT);
            cardView.setMainImage(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
            // Every package card gets the add badge first, so a card reused from a registered app
            // doesn't keep the remove badge.
            cardView.setBadgeImage(viewHolder.view.getContext().getResources().getDrawable(R.drawable.ic_addapp));
            // Linear scan by package name. With three registered apps, a match at index 1 stops
            // after two comparisons.
            for(int i =0; i<AppDataList.size();i++) {
                if (AppDataList.get(i).packageName.equals(packageInfo.applicationInfo.packageName))//如果有已註冊的App
                {
                    cardView.setBadgeImage(viewHolder.view.getContext().getResources().getDrawable(R.drawable.ic_removeapp));
                    break;
                }
            }
        }else if(item instanceof CmoreShop) {
            CmoreShop cmoreShop = (CmoreShop) item;
            cardView.setTitleText(cmoreShop.getshopname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH,CARD_HEIGHT);
            // If the load fails, Glide shows the nopic drawable in the main image.
            Glide.with(context).load(cmoreShop.getshoplogoURL()).fitCenter().error(R.drawable.nopic).into(cardView.getMainImageView());
        }else if(item instanceof CmoreDJ){
            CmoreDJ cmoreDJ = (CmoreDJ) item;
            cardView.setTitleText(cmoreDJ.getDJname());
            cardView.setContentText("訂閱數 "+cmoreDJ.getDJAttentionNum());
            cardView.setMainImageDimensions(CARD_WIDTH,CARD_HEIGHT);
            Glide.with(context).load(cmoreDJ.getDJlogoURL()).fitCenter().error(R.drawable.nopic).into(cardView.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Only the images are cleared. Titles and content text stay until the next bind sets them.
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
