package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;

import java.util.ArrayList;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

/**
 * Android service whose nested callback interfaces are how each section (VOD, Shop, KTV, GAME, BOX
 * and the movie lists) receives its loaded lists. Nested interfaces are implicitly static, so a
 * screen can implement one without holding an instance of this service. Every method returns void
 * and takes whole ArrayLists, so results only travel outward to the implementor, one list per
 * call. None of the methods has a default body, so adding a method to any interface forces every
 * implementor of that interface to change with it. Only CallBackCmoreLTV has a separate completion
 * method. The other interfaces give no end signal, so an implementor cannot tell from them alone
 * that all of a section's lists have arrived. CallBackCmoreBOX.getServiceData delivers the item
 * list and the web list in one call, which keeps the two lists paired. The Shop callbacks reuse
 * CmoreVODMarquee and CmoreboxData, so changing those VOD and BOX models also affects the Shop
 * section.
 */
public class DataBaseLoadNewService extends Service {

    /**
     * 傳遞24小時免費電影的影片用
     */
    public interface CallBackCmoreLTV {
        /**
         * 傳遞出來給 Service 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 Service 用的結果
         */
        void getServiceCmoreTVDatas(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * 完成該項任務
         */
        void getServiceFinishCmoreTVDatas();
    }

    /**
     * 傳遞50片有認證的影片一片
     */
    public interface CallBack50Movie {

        /**
         * 傳遞出來給 Service 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 Service 用的結果
         */
        void getServiceCmoreLTV50ListDatas(ArrayList<CmoreboxMovie> CmoreboxMovies);
    }

    /**
     * 十語電影用
     */
    public interface CallBackCmoreTenMovie {

        /**
         * 傳遞出來給 服務 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 服務 用的結果
         */
        void getServiceCmoreTenMovie(ArrayList<CmoreboxMovie> CmoreboxMovies);
    }

    /**
     * VOD 章節回主功能選單
     */
    public interface CallBackCmoreVOD {
        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDatas(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreVODMarquees 回傳物件
         */
        void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> CmoreVODMarquees);


        /**
         * 回傳電影觀看紀錄
         *
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODViewRecord(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * 回傳查詢過的 DJ
         *
         * @param CmoreDJs 回傳物件
         */
        void getServiceCmoreVODSearchDJ(ArrayList<CmoreDJ> CmoreDJs);

        /**
         * 回傳訂閱過的 DJ
         *
         * @param CmoreDJs 回傳物件
         */
        void getServiceCmoreVODSubscriptDJ(ArrayList<CmoreDJ> CmoreDJs);

        /**
         * @param CmoreboxDatas 回傳物件
         */
        void getServiceCmoreVODMyLoveMovie(ArrayList<CmoreboxData> CmoreboxDatas);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param classes 回傳物件
         */
        void getServiceVODClass(ArrayList<String> classes);
    }

    /**
     * Shop 章節回主功能選單
     */
    public interface CallBackCmoreShop {

        /**
         * @param shops 回傳物件
         */
        void getServiceCmoreShopAllShop(ArrayList<CmoreShop> shops);

        /**
         * @param CmoreShopClasses 回傳物件
         */
        void getServiceCmoreSHOPClass(ArrayList<CmoreShopClass> CmoreShopClasses);

        /**
         * @param CmoreShopSubScripts 回傳物件
         */
        void getServiceCmoreShopSubScript(ArrayList<CmoreShopSubScript> CmoreShopSubScripts);

        /**
         * @param CmoreVODMarquees 回傳物件
         */
        void getServiceCmoreSHOPMarquee(ArrayList<CmoreVODMarquee> CmoreVODMarquees);

        /**
         * @param CmoreboxDatas 回傳物件
         */
        void getServiceCmoreSHOPMyLoveMovie(ArrayList<CmoreboxData> CmoreboxDatas);

        /**
         * @param CmoreProducts 回傳物件
         */
        void getServiceViewRecord(ArrayList<CmoreProduct> CmoreProducts);

        /**
         * @param categoryProductClasses 回傳物件
         */
        void getServiceCmoreShopProductClass(ArrayList<String> categoryProductClasses);
    }

    /**
     * 第一次下載所有歌
     */
    public interface CallBackCmoreKTV {


        /**
         * 全部歌庫(按照歌手排列)
         *
         * @param CmoreKTVs 傳遞物件
         */
        void getServiceCmoreKTVSingrNameData(ArrayList<CmoreKTV> CmoreKTVs);

        /**
         * 全部歌庫(按照歌名排列)
         *
         * @param CmoreKTVs 傳遞物件
         */
        void getServiceCmoreKTVData(ArrayList<CmoreKTV> CmoreKTVs);

        /**
         * 熱門排行點擊率
         *
         * @param CmoreKTV 傳遞物件
         */
        void getServiceCmoreKTVHotData(ArrayList<CmoreKTV> CmoreKTV);

        /**
         * 最新上傳列表
         *
         * @param CmoreKTV 傳遞物件
         */
        void getServiceCmoreKTVNewData(ArrayList<CmoreKTV> CmoreKTV);

        /**
         * Cmobox 卡拉OK Box 章節 觀看紀錄 過去1個月
         *
         * @param CmoreKTVMovies 傳遞物件
         */
        void getServiceCmoreKTVBoxData(ArrayList<CmoreKTV> CmoreKTVMovies);

        /**
         * 卡拉OK 遊戲房間 "房間熱歌" 章節
         *
         * @param CmoreKTVHotSinger 傳遞物件
         */
        void getServiceCmoreKTVRoomHotSongr(ArrayList<CmoreKTV> CmoreKTVHotSinger);

        /**
         * 卡拉OK 遊戲房間 "房間歌手" 章節
         *
         * @param CmoreKTVAllSinger 傳遞物件
         */
        void getServiceCmoreKTVRoomSongr(ArrayList<CmoreKTV> CmoreKTVAllSinger);

        /**
         * 卡拉OK 遊戲房間 "最愛熱歌" 章節
         *
         * @param CmoreKTVHotLoveSong 傳遞物件
         */
        void getServiceCmoreKTVRoomLoveSong(ArrayList<CmoreKTV> CmoreKTVHotLoveSong);
    }

    /**
     * 第一次下載所有遊戲
     */
    public interface CallBackCmoreGAME {
        /**
         * 全部遊戲
         *
         * @param CmoreGames 傳遞物件
         */
        void getServiceCmoreGameData(ArrayList<CmoreGame> CmoreGames);
    }

    /**
     * 單純播影片用
     */
    public interface CallBackCmoreBOX {
        /**
         * 影片Cid 傳遞出來給 RecyclerView 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 RecyclerView 用的結果回傳物件
         */
        void getServiceYouTubeData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * 傳遞出來給 RecyclerView 用的結果
         *
         * @param dataBaseItems 章節抬頭用的資料來源
         * @param webs          網頁功能 例如 APP 地圖 體感遊戲
         */
        void getServiceData(ArrayList<Item> dataBaseItems, ArrayList<CmoreboxWeb> webs);

        /**
         * Cmobox 章節 選單 第一次的 Data
         *
         * @param CmoreboxClasses 傳遞出來給 Service 用的結果
         */
        void getServiceCmoreBoxClass(ArrayList<CmoreboxClass> CmoreboxClasses);
    }
}
