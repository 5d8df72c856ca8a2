/*
 * Feeds a RecyclerView with home-screen tiles, one per CmoreHomeItem taken from the data passed to
 * setItemData. Binding sizes each tile from the pixel value given to setWidth and sets its label,
 * picture and background drawable. The background's fill and stroke come from the item's own
 * colour or, failing that, from a colour chosen by matching its correspond string against string
 * resources. When a tile gains or loses focus, its stroke switches to the select colour and back
 * and an in or out animation plays; setItemFocus asks the next bind of one position to take focus.
 * The data, focus, width and user setters each call notifyDataSetChanged, and click and key events
 * go from the ViewHolder to listeners the caller registers.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreShapeModel;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeAllData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Binds every row to the same layout, so onCreateViewHolder ignores viewType, and all per-item
 * differences are applied in onBindViewHolder.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 and no bind runs before setItemData, which is what
     * lets onBindViewHolder read cmoreHomeAllData without a null check.
     */
    ArrayList<CmoreHomeItem> cmoreHomeItemArrayList = new ArrayList<>();
    /**
     * Kept alongside the item list because onBindViewHolder reads its text-display flag for every
     * row.
     */
    CmoreHomeAllData cmoreHomeAllData;
    /**
     * Stored by setUserStatus together with userStatus; setting them rebinds every visible tile.
     */
    String userId = "";
    boolean userStatus = false;

    private final Context context;

    private OnItemClickListener itemClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private onClickListener onClickListener;
    private ItemOnKeyListener itemOnKeyListener;

    /**
     * Pending focus request: setItemFocus sets it, and the bind of focusIndex clears it after
     * requesting focus. If that position is never bound, for example because it is off screen, the
     * flag stays set until it is.
     */
    boolean isfocus = false;
    int focusIndex = 0;
    /**
     * Tile size in pixels, used both as the layout weight and as the height of the outer layout;
     * it stays 0 until setWidth is called.
     */
    int width = 0;
    /**
     * One instance reused for every background: each style call overwrites its colours and the
     * caller turns it into a drawable at once, so nothing may hold the returned model across
     * calls.
     */
    CmoreShapeModel cmoreShapeModel = new CmoreShapeModel();

    /**
     * The context is used to inflate rows and to look up the string and colour resources that the
     * style methods compare and apply.
     */
    public HomeRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both the whole data object and the item list, then rebinds everything; old focus
     * listeners still check their captured position against the new list size.
     */
    public void setItemData(CmoreHomeAllData cmoreData) {
        cmoreHomeAllData = cmoreData;
        cmoreHomeItemArrayList = cmoreData.getcmoreHomeItem();
        notifyDataSetChanged();
    }

    /**
     * Focus is not moved here; the request is acted on when onBindViewHolder reaches the given
     * position during the rebind this call triggers.
     */
    public void setItemFocus(int index) {
        focusIndex = index;
        isfocus = true;
        notifyDataSetChanged();
    }

    /**
     * Example: setWidth(240) makes every rebound tile 240 px high and gives it a layout weight of
     * 240.
     */
    public void setWidth(int pixel) {
        width = pixel;
        notifyDataSetChanged();
    }

    /**
     * Only stores the pair and triggers a full rebind.
     */
    public void setUserStatus(String id, boolean status) {
        userStatus = status;
        userId = id;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_home_adapter_l, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Starts from a copy of the outer layout's current params, so its width is kept while
        // height and weight are replaced below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.linearLayout.getLayoutParams());
        params.weight = (float) width;
        // Height is the same pixel value as the weight, so setWidth(0) collapses every tile to
        // zero height.
        params.height = width;
        holder.linearLayout.setLayoutParams(params);

        //set text & bg color
        holder.myTextView.setText(cmoreHomeItemArrayList.get(position).getitemName());

        // A text colour of 0 (fully transparent black) is treated as unset and falls back to
        // white, so an item cannot ask for a transparent label.
        if (cmoreHomeItemArrayList.get(position).getTextColor() != 0) {
            holder.myTextView.setTextColor(cmoreHomeItemArrayList.get(position).getTextColor());
        } else {
            holder.myTextView.setTextColor(Color.WHITE);
        }

        // The tag holds the position at bind time and is not updated if items move without a
        // rebind.
        holder.itemView.setTag(position);
        // Draws the unfocused background first; the focus branch further down may replace it with
        // the highlighted one.
        holder.linearLayoutContext.setBackground(setBackgroundStyle(position, false).setDrawable());


        // INVISIBLE, unlike GONE, keeps the label's space in the layout, so tiles stay the same
        // size whether or not text is shown.
        if (cmoreHomeAllData.getTextDisplay().equals("0")) {
            holder.myTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.myTextView.setVisibility(View.VISIBLE);
        }

        // A non-empty URL wins over the item's local image id; null and "" both fall through to
        // the resource branch.
        if (cmoreHomeItemArrayList.get(position).getimageURL() != null && !cmoreHomeItemArrayList.get(position).getimageURL().equals("")) {
            Glide.with(holder.myImageView.getContext())
                    .load(cmoreHomeItemArrayList.get(position).getimageURL())
                    .fitCenter()
                    .into(holder.myImageView);
            // Clears any background resource left on a recycled view so it does not show behind
            // the loaded picture.
            holder.myImageView.setBackgroundResource(0);
        } else {
            // Loading an empty model into the same ImageView replaces any Glide request still
            // attached from the row this view showed before, so an old picture does not arrive
            // late over this tile.
            Glide.with(holder.myImageView.getContext())
                    .load("")
                    .fitCenter()
                    .into(holder.myImageView);
            // The local image is shown as the view's background rather than its content, since
            // Glide owns the image content.
            holder.myImageView.setBackgroundResource(cmoreHomeItemArrayList.get(position).getimageId());
        }

        // Set on each bind so D-pad or key navigation can land on every tile.
        holder.itemView.setFocusable(true);

        // A View keeps a single OnFocusChangeListener, so this one replaces the ViewHolder's own
        // listener installed in its constructor. It captures the bind-time position and the
        // holder.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // The captured position may be past the end if setItemData has since supplied
                    // a shorter list, and setBackgroundStyle would then throw, so the handler does
                    // nothing in that case.
                    if (position < cmoreHomeItemArrayList.size()) {
                        Animation iconOn = AnimationUtils.loadAnimation(holder.myImageView.getContext(), R.anim.home_icon_in);
                        holder.linearLayoutContext.startAnimation(iconOn);
                        // Moves the content layout to the end of its parent's child order so the
                        // focus animation draws above its siblings.
                        holder.linearLayoutContext.bringToFront();
                        // Restyles with onclick true, giving the select stroke colour or white for
                        // items with their own colour.
                        holder.linearLayoutContext.setBackground(setBackgroundStyle(position, true).setDrawable());
                    }
                } else {

                    if (position < cmoreHomeItemArrayList.size()) {
                        // Losing focus plays the out animation and restores the unfocused stroke;
                        // the view is not moved back in the child order.
                        Animation iconOff = AnimationUtils.loadAnimation(holder.myImageView.getContext(), R.anim.home_icon_out);
                        holder.linearLayoutContext.startAnimation(iconOff);
                        holder.linearLayoutContext.setBackground(setBackgroundStyle(position, false).setDrawable());
                    }
                }
            }
        });

        // Only the first bind of focusIndex after setItemFocus acts; clearing the flag stops later
        // binds of that position from pulling focus back.
        if (isfocus) {
            if (position == focusIndex) {
                holder.itemView.requestFocus();
                // Sets the highlighted background directly as well, so the tile looks focused even
                // if requestFocus fires no change event, for example when it already had focus.
                holder.linearLayoutContext.setBackground(setBackgroundStyle(position, true).setDrawable());
                isfocus = false;
            }
        }

    }

    /**
     * Fills the shared shape model for one item and returns it. The onclick flag means focused
     * here: it picks a highlight stroke, otherwise the stroke matches the fill so no border shows.
     * Branches are tried in order and the first match wins.
     */
    private CmoreShapeModel setBackgroundStyle(int position, boolean onclick) {

        // -1 is the int value of opaque white (0xFFFFFFFF), so an item whose own colour is exactly
        // white is styled by its category like an item with no colour.
        if ((-1) != cmoreHomeItemArrayList.get(position).getBgColor()) {

            cmoreShapeModel.setFillColor(cmoreHomeItemArrayList.get(position).getBgColor());

            // Item colour case: fill is the item colour and stroke is white when focused. Example:
            // bgColor 0xFF3366CC gives a blue tile with a white border when focused and a plain
            // blue one otherwise.
            if (onclick) {
                cmoreShapeModel.setStrokeColor(Color.parseColor("#FFFFFF"));
            } else {
                cmoreShapeModel.setStrokeColor(cmoreHomeItemArrayList.get(position).getBgColor());
            }
        } else {

            // Category case: the correspond string is compared with localized string resources on
            // every call, and each category pairs its own fill colour with the shared select
            // colour as the focused stroke.
            if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmLTV))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeLTVStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeLTVStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmDrama))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeDramaStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeDramaStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmMovie))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeMovieStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeMovieStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmVOD))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeVODStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeVODStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmKTV))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeKTVStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeKTVStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmSHOP))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeSHOPStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSHOPStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmBox))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeBOXStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeBOXStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmGAME))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeGAMEStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeGAMEStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmAIOT))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeIOTStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeIOTStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmGoogleService))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeGoogleServiceStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeGoogleServiceStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmAPP)) ||
                    cmoreHomeItemArrayList.get(position).getCorrespond().equals("APP")) {

                // This category also matches the literal "APP", so items carrying either the
                // resource text or that fixed value get the same colours.
                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeAPPStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeAPPStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmUSB))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeUSBStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeUSBStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmUSER))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeUSERStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeUSERStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmSETTING))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeSETTINGStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSETTINGStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmEXIT))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeExitStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeExitStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmDJBinder))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeDJBinderStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeDJBinderStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmTwoLayout))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeTwoLayoutStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeTwoLayoutStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmThreeLayout))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeThreeLayoutStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeThreeLayoutStytle));
                }

            }

        }

        // When no category matched, the model is returned with whatever colours the previous call
        // left in it, so the tile takes the last styled tile's colours.
        return cmoreShapeModel;
    }

    /**
     * Fills the same shared model as setBackgroundStyle. With onclick true it uses the category
     * fill and the select stroke; with onclick false it uses the item's bgColor for both fill and
     * stroke. Calling it overwrites colours set by setBackgroundStyle.
     */
    private CmoreShapeModel setIconStyle(int position, boolean onclick) {

        // The category chain here keys only on the correspond string and ignores bgColor, unlike
        // setBackgroundStyle, which checks the item's own colour first.
        if (onclick) {

            if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmLTV))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeLTVStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeLTVStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmDrama))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeDramaStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeDramaStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmMovie))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeMovieStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeMovieStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmVOD))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeVODStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeVODStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmKTV))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeKTVStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeKTVStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmSHOP))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeSHOPStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSHOPStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmBox))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeBOXStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeBOXStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmGAME))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeGAMEStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeGAMEStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmAIOT))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeIOTStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeIOTStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmGoogleService))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeGoogleServiceStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeGoogleServiceStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmAPP)) ||
                    cmoreHomeItemArrayList.get(position).getCorrespond().equals("APP")) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeAPPStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeAPPStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmUSB))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeUSBStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeUSBStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmUSER))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeUSERStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeUSERStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmSETTING))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeSETTINGStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSETTINGStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmEXIT))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeExitStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeExitStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmDJBinder))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeDJBinderStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeDJBinderStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmTwoLayout))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeTwoLayoutStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeTwoLayoutStytle));
                }

            } else if (cmoreHomeItemArrayList.get(position).getCorrespond().equals(context.getResources().getString(R.string.HOME_CmThreeLayout))) {

                cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreHomeThreeLayoutStytle));
                if (onclick) {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeSelectStytle));
                } else {
                    cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreHomeThreeLayoutStytle));
                }

            }

        } else {

            // Fill and stroke both take the item's own colour, so an item with no colour of its
            // own (-1) gets opaque white for both.
            if (onclick) {
                cmoreShapeModel.setStrokeColor(Color.argb(255, 255, 255, 255));
                cmoreShapeModel.setFillColor(Color.argb(100, 255, 255, 255));
            } else {
                cmoreShapeModel.setStrokeColor(cmoreHomeItemArrayList.get(position).getBgColor());
                cmoreShapeModel.setFillColor(cmoreHomeItemArrayList.get(position).getBgColor());
            }

        }

        return cmoreShapeModel;

    }

    /**
     * Sized from the current list, which setItemData swaps out wholesale.
     */
    @Override
    public int getItemCount() {
        return cmoreHomeItemArrayList.size();
    }

    /**
     * Holds the four views bound for a tile and forwards clicks, focus changes and key presses to
     * the adapter's registered listeners, passing the current adapter position rather than the
     * bind-time one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;
        ImageView myImageView;
        LinearLayout linearLayout;
        LinearLayout linearLayoutContext;

        /**
         * View lookups happen once here so that binds do not repeat findViewById.
         */
        ViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_home_all);
            linearLayoutContext = (LinearLayout) itemView.findViewById(R.id.linearLayout_home_context);
            myTextView = (TextView) itemView.findViewById(R.id.cmoreHomeTextView);
            myImageView = (ImageView) itemView.findViewById(R.id.cmoreHomeImageView);
            // Clicks keep reaching this holder because binds replace only the focus listener.
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
            // Default label colour before any bind; onBindViewHolder sets the colour again on each
            // bind.
            myTextView.setTextColor(Color.WHITE);

        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the data is being
         * changed, and that value is passed on unchanged.
         */
        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClickListener(v, getAdapterPosition());
            }
        }

        /**
         * Forwards the focus change together with the label view so the listener can restyle it,
         * and does nothing when no listener is set.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(v, hasFocus, getAdapterPosition(), myTextView);
            }
        }

        /**
         * Always returns false, so the event is never consumed and default handling such as focus
         * movement between tiles still runs after the listener.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            }
            return false;
        }
    }


    /**
     * Index into the current list; an index outside 0 to getItemCount() - 1 makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public CmoreHomeItem getItem(int id) {
        return cmoreHomeItemArrayList.get(id);
    }

    /**
     * The listener is read at click time, so it may be set before or after the holders exist; null
     * turns click forwarding off.
     */
    public void setOnClickListener(onClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Stores the listener for the OnItemClickListener contract below.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Like the click listener, it is read on each key event, so replacing it takes effect for
     * views already bound.
     */
    public void setOnKeyListener(ItemOnKeyListener listener) {
        itemOnKeyListener = listener;
    }

    /**
     * Callback for single clicks, with the adapter position at click time.
     */
    public interface onClickListener {
        void onClickListener(View view, int position);
    }

    /**
     * Focus callback that also hands over the tile's label so the receiver can change its look.
     */
    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position, TextView textView);
    }

    /**
     * Key callback; its return is void, so the receiver cannot consume the event and the holder
     * always reports it unhandled.
     */
    public interface ItemOnKeyListener {
        void onKey(View view, int keycode, KeyEvent keyEvent, int position);
    }

    /**
     * Contract for a short and a long click on an item, each with its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
