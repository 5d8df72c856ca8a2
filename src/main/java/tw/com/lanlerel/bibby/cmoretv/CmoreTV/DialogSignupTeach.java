/*
 * Shows a paged signup tutorial in an AlertDialog driven by next and previous buttons, in a
 * six-page form (setDialog) and a two-page form (setIosDialog). Both forms inflate the same dialog
 * layout and wire button listeners that move the shared currentIndex. Each then builds the page
 * list and adapter with an init*Data method and fills the pages with the matching init*View, which
 * reads that list. The constructor casts the context to SuccCallBack, so a context that does not
 * implement it throws ClassCastException. Pressing next on the last page reports 1 through the
 * callback and cancels the dialog, and a fresh call cancels any dialog still open and rebinds
 * every view field.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin.ViewPageLoginAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DialogSignupTeach {
    Context context;
    /**
     * Receives setValue(1) when the user presses next while on the last page.
     */
    public SuccCallBack succCallBack;

    public interface SuccCallBack {
        void setValue(int i);
    }

    public DialogSignupTeach(Context mcontext) {
        this.context = mcontext;
        this.succCallBack = (SuccCallBack) mcontext;
    }

    /**
     * Zero-based page position shared by both button listeners and the label updaters; it can step
     * to -1 or to the page count for one click, and either value closes the dialog.
     */
    int currentIndex = 0;
    TextView textViewTitle;
    ViewPager viewPager;
    Button nextButton, preButton;
    AlertDialog alertDialog;
    ArrayList<View> pageList;

    /**
     * Swaps each button's background between a selected and an unselected drawable, which gives
     * D-pad users a visible focus highlight.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                view.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                view.setBackgroundResource(R.drawable.cmore_unselect_style);
            }
        }
    };

    /**
     * Two-page form: a QR page followed by the closing page, with labels updated through
     * setIosButtonStr.
     */
    public void setIosDialog() {
        currentIndex = 0;
        // Closing the earlier dialog keeps only one on screen, since the fields below are about to
        // point at the new dialog's views.
        if (alertDialog != null)
            alertDialog.cancel();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.cmore_signup_showdia_l, null);
        textViewTitle = dialogView.findViewById(R.id.textView_start_dia_title);
        viewPager = dialogView.findViewById(R.id.viewPager_signup_teach);
        nextButton = dialogView.findViewById(R.id.button_signup_next);
        preButton = dialogView.findViewById(R.id.button_signup_succ);
        nextButton.setOnFocusChangeListener(onFocusChangeListener);
        preButton.setOnFocusChangeListener(onFocusChangeListener);

        nextButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward; going past the last index closes instead of paging, e.g. with two
                // pages 1 becomes 2, which is not below 2, so success is reported and the dialog
                // is cancelled.
                currentIndex++;
                if (currentIndex < pageList.size()) {
                    viewPager.setCurrentItem(currentIndex);
                } else {
                    if (succCallBack != null)
                        succCallBack.setValue(1);
                    alertDialog.cancel();
                }
                setIosButtonStr(currentIndex);
            }
        });
        preButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back; landing on the second-to-last index means the user left the last
                // page, so the pager jumps to page 0, e.g. with six pages 5 becomes 4, which
                // equals 6 - 2, then 0. Dropping below 0 from the first page closes the dialog.
                currentIndex--;
                if (currentIndex == pageList.size() - 2) {
                    currentIndex = 0;
                    viewPager.setCurrentItem(currentIndex);
                } else if (currentIndex >= 0) {
                    viewPager.setCurrentItem(currentIndex);
                } else {
                    if (alertDialog != null)
                        alertDialog.cancel();
                }
                setIosButtonStr(currentIndex);
            }
        });

        // Data setup must come before view setup: initIosView reads pageList, and initIosData
        // needs viewPager to be looked up already.
        initIosData();
        initIosView();
        // The dialog is created after the listeners, which read alertDialog only at click time and
        // so see this instance.
        alertDialog = new AlertDialog.Builder(context)
                .setView(dialogView).show();
        // Consume D-pad up presses so focus does not leave the buttons
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every other key returns false and keeps the dialog's default handling, including
                // back and the other directions.
                return keyCode == KeyEvent.KEYCODE_DPAD_UP;
            }
        });
        // Title shows a step counter starting at 1, e.g. 1/2 here and 1/6 in setDialog.
        textViewTitle.setText("註冊教學步驟" + (currentIndex + 1) + "/" + pageList.size());

    }


    /**
     * Six-page form; same flow as setIosDialog except that pages come from initData and initView
     * and labels from setButtonStr.
     */
    public void setDialog() {
        currentIndex = 0;
        if (alertDialog != null)
            alertDialog.cancel();


        View dialogView = LayoutInflater.from(context).inflate(R.layout.cmore_signup_showdia_l, null);
        textViewTitle = dialogView.findViewById(R.id.textView_start_dia_title);
        viewPager = dialogView.findViewById(R.id.viewPager_signup_teach);
        nextButton = dialogView.findViewById(R.id.button_signup_next);
        preButton = dialogView.findViewById(R.id.button_signup_succ);
        nextButton.setOnFocusChangeListener(onFocusChangeListener);
        preButton.setOnFocusChangeListener(onFocusChangeListener);

        nextButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex++;
                if (currentIndex < pageList.size()) {
                    viewPager.setCurrentItem(currentIndex);
                } else {
                    if (succCallBack != null)
                        succCallBack.setValue(1);
                    alertDialog.cancel();
                }
                setButtonStr(currentIndex);
            }
        });
        preButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex--;
                if (currentIndex == pageList.size() - 2) {
                    currentIndex = 0;
                    viewPager.setCurrentItem(currentIndex);
                } else if (currentIndex >= 0) {
                    viewPager.setCurrentItem(currentIndex);
                } else {
                    if (alertDialog != null)
                        alertDialog.cancel();
                }
                setButtonStr(currentIndex);
            }
        });

        initData();
        initView();
        alertDialog = new AlertDialog.Builder(context)
                .setView(dialogView).show();
        // Consume D-pad up presses so focus does not leave the buttons
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_DPAD_UP;
            }
        });
        textViewTitle.setText("註冊教學步驟" + (currentIndex + 1) + "/" + pageList.size());
    }

    /**
     * Sets the step title and picks button labels by index, testing the branches top to bottom.
     * With six pages, index 5 skips the fixed tests for 0 to 4 and the size - 2 test (4), and gets
     * the login and restart labels. An index such as 6, reached after finishing, updates the title
     * but leaves the labels unchanged.
     */
    public void setButtonStr(int index) {
        textViewTitle.setText("註冊教學步驟" + (index + 1) + "/" + pageList.size());
        if (index == 0) {
            nextButton.setText("下一步");
            preButton.setText("返回");
        } else if (index == 1 || index == 2) {
            nextButton.setText("下一步");
            preButton.setText("上一步");
        } else if (index == 3) {
            nextButton.setText("下一步");
            preButton.setText("上一步");
        } else if (index == 4) {
            nextButton.setText("下一步");
            preButton.setText("上一步");
        } else if (index == pageList.size() - 2) {
            nextButton.setText("完成");
            preButton.setText("上一步");
        } else if (index == pageList.size() - 1) {
            nextButton.setText("會員登入");
            preButton.setText("重頭開始");
        }
    }

    /**
     * With two pages the two branches cover both indexes: page 0 gets next and back, and page 1
     * gets login and restart; any other index changes only the title.
     */
    public void setIosButtonStr(int index) {
        textViewTitle.setText("註冊教學步驟" + (index + 1) + "/" + pageList.size());
        if (index == 0) {
            nextButton.setText("下一步");
            preButton.setText("返回");
        } else if (index == pageList.size() - 1) {
            nextButton.setText("會員登入");
            preButton.setText("重頭開始");
        }
    }

    /**
     * Page 0 uses the QR layout, pages 1 to 4 share one layout and page 5 a closing layout; this
     * list order is the pager order and the indexing that initView and setButtonStr rely on.
     */
    private void initData() {
        pageList = new ArrayList<View>();
        LayoutInflater li = LayoutInflater.from(context);
        View view1 = li.inflate(R.layout.cmore_signup_showdia2_l, null);
        View view2 = li.inflate(R.layout.cmore_signup_showdia1_l, null);
        View view3 = li.inflate(R.layout.cmore_signup_showdia1_l, null);
        View view4 = li.inflate(R.layout.cmore_signup_showdia1_l, null);
        View view5 = li.inflate(R.layout.cmore_signup_showdia1_l, null);
        View view6 = li.inflate(R.layout.cmore_signup_showdia3_l, null);
        pageList.add(view1);
        pageList.add(view2);
        pageList.add(view3);
        pageList.add(view4);
        pageList.add(view5);
        pageList.add(view6);
        // A new adapter is set on each call, replacing the pages from any earlier dialog.
        viewPager.setAdapter(new ViewPageLoginAdapter(pageList));
        viewPager.setCurrentItem(0);

    }

    /**
     * Fills pages 0 to 4 by looking up the same view ids inside each page, while page 5 keeps its
     * layout's own content; pageList must already be built by initData.
     */
    public void initView() {

        ImageView imageView_dia_qrcode0 = pageList.get(0).findViewById(R.id.imageView_start_dia_qrcode);
        // Only page 0 gets a generated QR code, 400 by 400 pixels; pages 1 to 4 reuse the same
        // image view id for static pictures.
        GetQRCodeImage codeImage = new GetQRCodeImage();
        Bitmap bitmap = codeImage.getQRcodeImage("http://api.tvapp.example:9911/cmapp.ottregister/signup");
        imageView_dia_qrcode0.setImageBitmap(bitmap);
        TextView textView_start_dia_context = pageList.get(0).findViewById(R.id.textView_start_dia_context);
        textView_start_dia_context.setText("先用手機條碼掃描器掃上方圖示，\n再至Play商店安裝CmoreTV Beta手機版如下圖。");
        ImageView imageView_dia_open1 = pageList.get(0).findViewById(R.id.imageView_start_dia_open);
        imageView_dia_open1.setImageResource(R.drawable.cmore_signup_install_pic);

        ImageView imageView_dia_qrcode1 = pageList.get(1).findViewById(R.id.imageView_start_dia_qrcode);
        imageView_dia_qrcode1.setImageResource(R.drawable.cmore_signup_home_pic);
        TextView textView_start_dia_context1 = pageList.get(1).findViewById(R.id.textView_start_dia_context);
        textView_start_dia_context1.setText("開啟CmoreTV Beta 手機版，進行會員註冊，如上圖。");

        ImageView imageView_dia_qrcode2 = pageList.get(2).findViewById(R.id.imageView_start_dia_qrcode);
        imageView_dia_qrcode2.setImageResource(R.drawable.cmore_signup_succ_pic);
        TextView textView_start_dia_context2 = pageList.get(2).findViewById(R.id.textView_start_dia_context);
        textView_start_dia_context2.setText("手機進行註冊頁面。\n(在手機上輸入你的手機號碼)");

        ImageView imageView_dia_qrcode3 = pageList.get(3).findViewById(R.id.imageView_start_dia_qrcode);
        imageView_dia_qrcode3.setImageResource(R.drawable.cmore_signup_succ2_pic);
        TextView textView_start_dia_context3 = pageList.get(3).findViewById(R.id.textView_start_dia_context);
        textView_start_dia_context3.setText("手機進行註冊頁面2。\n(手機收到簡訊驗證碼後輸入\n註:圖中驗證碼為示意，不可使用。)");

        ImageView imageView_dia_qrcode4 = pageList.get(4).findViewById(R.id.imageView_start_dia_qrcode);
        imageView_dia_qrcode4.setImageResource(R.drawable.cmore_signup_succ3_pic);
        TextView textView_start_dia_context4 = pageList.get(4).findViewById(R.id.textView_start_dia_context);
        textView_start_dia_context4.setText("手機進行註冊頁面3。\n(手機上輸入個人資料，註冊後按[完成])");
    }

    /**
     * Builds only the QR page and the closing page, so the size is 2 and size - 2 is 0 in the
     * button logic.
     */
    private void initIosData() {
        pageList = new ArrayList<View>();
        LayoutInflater li = LayoutInflater.from(context);
        View view1 = li.inflate(R.layout.cmore_signup_showdia2_l, null);
        View view2 = li.inflate(R.layout.cmore_signup_showdia3_l, null);
        pageList.add(view1);
        pageList.add(view2);
        viewPager.setAdapter(new ViewPageLoginAdapter(pageList));
        viewPager.setCurrentItem(0);
    }

    /**
     * Fills only page 0; the closing page keeps its layout content.
     */
    public void initIosView() {
        ImageView imageView_dia_qrcode0 = pageList.get(0).findViewById(R.id.imageView_start_dia_qrcode);
        GetQRCodeImage codeImage = new GetQRCodeImage();
        Bitmap bitmap = codeImage.getQRcodeImage("https://paas.tvapp.example/firebase/");
        imageView_dia_qrcode0.setImageBitmap(bitmap);
        TextView textView_start_dia_context = pageList.get(0).findViewById(R.id.textView_start_dia_context);
        textView_start_dia_context.setText("先用手機條碼掃描器掃上方圖示，\n再至網頁進行註冊，。");

        ImageView imageView_dia_open1 = pageList.get(0).findViewById(R.id.imageView_start_dia_open);
        // Clearing and hiding the second image leaves it taking no layout space, since this form
        // shows no install picture.
        imageView_dia_open1.setImageResource(0);
        imageView_dia_open1.setVisibility(View.GONE);

    }
}
