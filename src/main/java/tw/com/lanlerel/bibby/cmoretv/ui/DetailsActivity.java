package tw.com.lanlerel.bibby.cmoretv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Details page of a card that is not a VOD item: the CmoreboxMovie handed on under "Movie", or
 * under "LTV" / "LTVBUSINESS" for a live-TV channel (the business channels 200 and 222). It shows
 * the card's picture (shared element "hero"), name, channel and description; 播放 plays it in
 * CmoreVideoFloatYoutube for the user in "USERID".
 */
public class DetailsActivity extends Activity {

    CmoreboxMovie cmoreboxMovie;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // 三種來源 只有一個會帶資料
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("Movie");
        if (cmoreboxMovie == null) {
            cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("LTV");
        }
        if (cmoreboxMovie == null) {
            cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("LTVBUSINESS");
        }
        userId = getIntent().getStringExtra("USERID");

        ImageView picture = (ImageView) findViewById(R.id.details_picture);
        picture.setTransitionName("hero");
        Glide.with(this).load(cmoreboxMovie.getCardImageUrl()).fitCenter().error(R.drawable.nopic).into(picture);
        ((TextView) findViewById(R.id.details_title)).setText(cmoreboxMovie.getChannelname());
        ((TextView) findViewById(R.id.details_channel)).setText(cmoreboxMovie.getChannelnum());
        ((TextView) findViewById(R.id.details_description)).setText(cmoreboxMovie.getDescription());

        View play = findViewById(R.id.details_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, CmoreVideoFloatYoutube.class);
                intent.putExtra("CmoreMovie", cmoreboxMovie);
                intent.putExtra("USERID", userId);
                startActivity(intent);
            }
        });
        play.requestFocus();
    }
}
