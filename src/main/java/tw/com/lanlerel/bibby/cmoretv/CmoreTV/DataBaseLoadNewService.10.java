package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.os.Binder;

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
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

/**
 * Service that keeps loaded CmoreBox, VOD, KTV, Game and Shop lists in memory, so Activities can
 * bind once and read them through MyBinder instead of loading again.
 */
public class DataBaseLoadNewService extends Service {
	
	// 儲存使用者ID
	String storeUserId;
	// 儲存CmoreBox資料
	ArrayList<Item> storeAllType = new ArrayList<Item>();
	// 儲存CmoreBox資料的Genre
	ArrayList<CmoreboxClass> storeCmoreBoxClass = new ArrayList<CmoreboxClass>();
	// 儲存YouTube原始資料
	ArrayList<CmoreboxMovie> storePlayListYouTube = new ArrayList<CmoreboxMovie>();
	// 儲存CmoreVOD頂部新聞
	ArrayList<CmoreVODMarquee> storeCmoreVODMarquee = new ArrayList<CmoreVODMarquee>();
	// 儲存DJ搜尋結果
	ArrayList<CmoreDJ> storeCmoreVODSearchDJ = new ArrayList<CmoreDJ>();
	// 儲存自己訂閱DJ
	ArrayList<CmoreDJ> storeCmoreVODSubscriptDJ = new ArrayList<CmoreDJ>();
	// 儲存CmoreVOD最愛影片
	ArrayList<CmoreboxData> storeCmoreVODMyLoveMovie = new ArrayList<CmoreboxData>();
	// 儲存CmoreVOD觀看紀錄
	ArrayList<CmoreboxMovie> storeCmoreVODViewRecord = new ArrayList<CmoreboxMovie>();
	/**
	 * Movie and drama watch records are kept apart from the combined record above, and each has
	 * its own getter and per-user check.
	 */
	ArrayList<CmoreboxMovie> storeCmoreVODMovieViewRecord = new ArrayList<CmoreboxMovie>();
	ArrayList<CmoreboxMovie> storeCmoreVODDramaViewRecord = new ArrayList<CmoreboxMovie>();
	// 儲存CmoreVOD原始資料
	ArrayList<CmoreboxMovie> storePlayListCmoreVOD = new ArrayList<CmoreboxMovie>();
	// 儲存CmoreVOD10部影片
	ArrayList<CmoreboxMovie> storeTenMovie = new ArrayList<CmoreboxMovie>();
	// 儲存CmoreVOD影片類型
	ArrayList<String> storePlayListCmoreVODClass = new ArrayList<String>();
	// 儲存CmoreVOD電影資料
	ArrayList<CmoreboxMovie> storeCmoreVODMovieData = new ArrayList<CmoreboxMovie>();
	// 儲存CmoreVOD影集資料
	ArrayList<CmoreboxMovie> storeCmoreVODDramaData = new ArrayList<CmoreboxMovie>();
	/**
	 * Hot lists sit beside the full movie and drama lists; their getters do not check the user.
	 */
	ArrayList<CmoreboxMovie> storeCmoreVODMovieHotData = new ArrayList<CmoreboxMovie>();
	ArrayList<CmoreboxMovie> storeCmoreVODDramaHotData = new ArrayList<CmoreboxMovie>();
	// 儲存CmoreKTV原始資料
	ArrayList<CmoreKTV> storePlayListCmoreKTV = new ArrayList<CmoreKTV>();
	/**
	 * KTV lists are kept per view, each with its own load callback; none of their getters compare
	 * userId.
	 */
	ArrayList<CmoreKTV> storePlayListNewCmoreKTV = new ArrayList<CmoreKTV>();
	ArrayList<CmoreKTV> storePlayListHotCmoreKTV = new ArrayList<CmoreKTV>();
	ArrayList<CmoreKTV> storeSingrNameCmoreKTV = new ArrayList<CmoreKTV>();
	ArrayList<CmoreKTV> storeBoxCmoreKTV = new ArrayList<CmoreKTV>();
	ArrayList<CmoreKTV> storeRoomSongrCmoreKTV = new ArrayList<CmoreKTV>();
	ArrayList<CmoreKTV> storeRoomHotSongrCmoreKTV = new ArrayList<CmoreKTV>();
	ArrayList<CmoreKTV> storeRoomLoveSongCmoreKTV = new ArrayList<CmoreKTV>();
	// 儲存CmoreGame原始資料
	ArrayList<CmoreGame> storePlayListCmoreGame = new ArrayList<CmoreGame>();
	// 儲存MyMOD原始資料
	ArrayList<CmoreboxMovie> storePlayListMyMOD = new ArrayList<CmoreboxMovie>();
	// 儲存CmoreShop資料
	ArrayList<CmoreProduct> storeCmoreShopViewRecord = new ArrayList<CmoreProduct>();
	/**
	 * Shop subscriptions and the view record above are per-user. The shop list, classes and
	 * product classes are shared.
	 */
	ArrayList<CmoreShopSubScript> storeCmoreShopSubScript = new ArrayList<CmoreShopSubScript>();
	ArrayList<CmoreShop> storeCmoreShopAllShop = new ArrayList<CmoreShop>();
	ArrayList<CmoreShopClass> storeCmoreShopClass = new ArrayList<CmoreShopClass>();
	ArrayList<CmoreboxData> storeCmoreSHOPMyLoveMovie = new ArrayList<CmoreboxData>();
	ArrayList<String> storeCmoreShopProductClass = new ArrayList<String>();

	

	// 讓Activity使用的Service連結介面
	public class MyBinder extends Binder {
		/**
		 * Per-user getter: returns the list only when it has entries and was stored for this same
		 * userId; null means nothing is loaded yet or the data belongs to another user. A null
		 * userId throws NullPointerException here.
		 */
		public ArrayList<Item> getCmoreboxData(String userId){
			if (storeAllType.size() > 0 && userId.equals(storeUserId)) {
				// This is the service's own list object, so changes the caller makes to it change
				// the stored data.
				return storeAllType;
			} else {
				return null;
			}
		}

		public ArrayList<Item> getCmoreboxClass(String userId){
			if (storeCmoreBoxClass.size() > 0 && userId.equals(storeUserId)) {
				return storeAllType;
			} else {
				return null;
			}
		}

		public ArrayList<CmoreboxMovie> getYouTubeData(String userId){
			if (storePlayListYouTube.size() > 0 && userId.equals(storeUserId)) {
				return storePlayListYouTube;
			} else {
				return null;
			}
		}		

		public ArrayList<String> getCmoreVODClass(String userId){
			// Shared getter: userId is not compared, so any caller gets the same list once it has
			// entries. An empty list is reported as null, the same as never loaded.
			if(storePlayListCmoreVODClass.size()>0){
				return storePlayListCmoreVODClass;
			}else{
				return null;
			}
		}	
		
		public ArrayList<CmoreboxMovie> getCmoreTenMovieData(String userId){
			if(storeTenMovie.size()>0){
				return storeTenMovie;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODData(String userId){
			if(storePlayListCmoreVOD.size()>0){
				return storePlayListCmoreVOD;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODViewReCord(String userId){
			if(storeCmoreVODViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODMovieViewReCord(String userId){
			if(storeCmoreVODMovieViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODMovieViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODDramaViewReCord(String userId){
			if(storeCmoreVODDramaViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODDramaViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreDJ> getCmoreVODSearchDJ(String userId){
			if(storeCmoreVODSearchDJ.size()>0){
				return storeCmoreVODSearchDJ;
			}else{
				return null;
			}
		}	
		
		public ArrayList<CmoreDJ> getCmoreVODSubScriptJD(String userId){
			if(storeCmoreVODSubscriptDJ.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODSubscriptDJ;
			}else{
				return null;
			}
		}	
		
		public ArrayList<CmoreboxData> getCmoreVODMyLoveMovie(String userId){
			if(storeCmoreVODMyLoveMovie.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODMyLoveMovie;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODMovieClassData(String userId){
			if(storeCmoreVODMovieData.size()>0){
				return storeCmoreVODMovieData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxMovie> getCmoreVODDramaClassData(String userId){
			if(storeCmoreVODDramaData.size()>0){
				return storeCmoreVODDramaData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxMovie> getCmoreVODMovieHotData(String userId){
			if(storeCmoreVODMovieHotData.size()>0){
				return storeCmoreVODMovieHotData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxMovie> getCmoreVODDramaHotData(String userId){
			if(storeCmoreVODDramaHotData.size()>0){
				return storeCmoreVODDramaHotData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreShop> getCmoreShopAllShop(String userId){
			if(storeCmoreShopAllShop.size()>0){
				return storeCmoreShopAllShop;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreShopClass> getCmoreShopClass(String userId){
			if(storeCmoreShopClass.size()>0){
				return storeCmoreShopClass;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreProduct> getCmoreShopViewRecord(String userId){
			if(storeCmoreShopViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreShopViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreShopSubScript> getCmoreShopSubScript(String userId){
			if(storeCmoreShopSubScript.size()>0 && userId.equals(storeUserId)){
				return storeCmoreShopSubScript;
			}else{
				return null;
			}
		}
		
		public ArrayList<String> getCmoreShopProductClass(String userId){
			if(storeCmoreShopProductClass.size()>0){
				return storeCmoreShopProductClass;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxData> getCmoreSHOPMyLoveMovie(String userId){
			if(storeCmoreSHOPMyLoveMovie.size()>0 && userId.equals(storeUserId)){
				return storeCmoreSHOPMyLoveMovie;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreKTV> getCmoreKTVData(String userId){
			if(storePlayListCmoreKTV.size()>0){
				return storePlayListCmoreKTV;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreKTV> getCmoreKTVNewData(String userId){
			if(storePlayListNewCmoreKTV.size()>0){
				return storePlayListNewCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVHotData(String userId){
			if(storePlayListHotCmoreKTV.size()>0){
				return storePlayListHotCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVSingrNameData(String userId){
			if(storeSingrNameCmoreKTV.size()>0){
				return storeSingrNameCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVBoxData(String userId){
			if(storeBoxCmoreKTV.size()>0){
				return storeBoxCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVRoomSongrData(String userId){
			if(storeRoomSongrCmoreKTV.size()>0){
				return storeRoomSongrCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVRoomLoveSongData(String userId){
			if(storeRoomLoveSongCmoreKTV.size()>0){
				return storeRoomLoveSongCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVRoomHotSongrData(String userId){
			if(storeRoomHotSongrCmoreKTV.size()>0){
				return storeRoomHotSongrCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreGame> getCmoreGameData(String userId){
			if(storePlayListCmoreGame.size()>0){
				return storePlayListCmoreGame;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreboxMovie> getCmoreSettingCompanyData(String userId){
			if(storePlayListMyMOD.size()>0){
				return storePlayListMyMOD;
			}else{
				return null;
			}
		}
		
		/**
		 * Empty userId skips the load, so an earlier result stays as it is. A null userId throws
		 * NullPointerException instead of being skipped.
		 */
		public void getCallbackCmoreboxClass(String userId) {
			if (userId.length() > 0) {
				loadCmoreBoxClass(userId);
			}
		}

		public void getCallbackCmoreboxData(String userId) {
			if (userId.length() > 0) {
				loadCmoreBoxData(userId);
			}
		}

		public void getCallbackYouTubeData(String userId) {
			if (userId.length() > 0) {
				loadYouTubeData(userId);
			}
		}

		/**
		 * Passes through the loader's boolean result unchanged; this is the only callback here
		 * that reports a result to the caller.
		 */
		public boolean getCallbackCmoreLTV50ListData(CmoreboxMovie userRawData) {
			boolean result = loadCmoreLTV50ListData(userRawData);
			return result;
		}	

		public void getCallbackCmoreVODClass(String userId) {
			loadCmoreVODClass(userId);
		}
		
		/**
		 * With clearDatas true the marquee list is emptied before loading. With false, earlier
		 * entries are kept, which lets several pageIndex loads build up in one list.
		 */
		public void getCallbackCmoreVODMarquee(String userId, String keyword, String topItemCount, String pageIndex, boolean clearDatas) {
			// The clear runs before the load starts, so a reader in between sees an empty list.
			if(clearDatas){
				storeCmoreVODMarquee.clear();
			}
			loadCmoreVODMarquee(userId,keyword, topItemCount, pageIndex);
		}

		public void getCallbackCmoreTenMovie(String userId) {
			loadCmoreTenMovie(userId);
		}

		public void getCallbackCmoreVODData(String userId) {
			loadCmoreVODDatas(userId);
		}
		
		public void getCallbackCmoreVODViewReCord(String userId){
			// Only the empty string is filtered; null throws NullPointerException. The same rule
			// holds for the other callbacks that compare with "".
			if(!userId.equals("")){
				loadCmoreVODViewReCord(userId);
			}
		}
		
		public void getCallbackCmoreVODMovieViewReCord(String userId){
			if(!userId.equals("")){
				loadCmoreVODMovieViewReCord(userId);
			}
		}
		
		public void getCallbackCmoreVODDramaViewReCord(String userId){
			if(!userId.equals("")){
				loadCmoreVODDramaViewReCord(userId);
			}
		}
		
		public void getCallbackCmoreVODSearchDJ(String keyword){
			loadCmoreVODSearchDJ(keyword);
		}
		
		public void getCallbackCmoreVODSubScriptJD(String userId){
			if(!userId.equals("")){
				loadCmoreVODSubscriptDJ(userId);
			}
		}
		
		public void getCallbackCmoreVODMyLoveMovie(String userId){
			if(!userId.equals("")){
				loadCmoreVODMyLoveMovie(userId);
			}
		}
		
		public void getCallbackCmoreVODMovieData(String userId){
			loadCmoreVODMovieData(userId);
		}
		
		public void getCallbackCmoreVODDramaData(String userId){
			loadCmoreVODDramaData(userId);
		}
		
		public void getCallbackCmoreVODMovieHotData(String userId){
			loadCmoreVODMovieHotData(userId);
		}
		
		public void getCallbackCmoreVODDramaHotData(String userId){
			loadCmoreVODDramaHotData(userId);
		}

		public void getCallbackCmoreKTVData(String userId){
			loadCmoreKTVData(userId);
		}
		
		public void getCallbackCmoreKTVNewData(String userId){
			loadCmoreKTVNewData(userId);
		}

		public void getCallbackCmoreKTVHotData(String userId){
			loadCmoreKTVHotData(userId);
		}

		public void getCallbackCmoreKTVSingrNameData(String userId){
			loadCmoreKTVSingrNameData(userId);
		}

		public void getCallbackCmoreKTVBoxData(String userId){
			if(!userId.equals("")){
				loadCmoreKTVBoxData(userId);
			}
		}

		public void getCallbackCmoreKTVRoomSongrData(String userId, String roomID){
			// Only roomID is checked here; userId is passed on even when it is empty.
			if(!roomID.equals("")){
				loadCmoreKTVRoomSongrData(userId, roomID);
			}
		}

		public void getCallbackCmoreKTVRoomHotSongrData(String userId, String roomID){
			// Unlike the room song callback above, neither roomID nor userId is checked before
			// loading.
			loadCmoreKTVRoomHotSongrData(userId, roomID);
		}
		public void getCallbackCmoreKTVRoomLoveSongData(String userId, String roomID){
			loadCmoreKTVRoomLoveSongData(userId, roomID);
		}
		
		public void getCallbackCmoreGmae(String userId){
			loadCmoreGmae(userId);
		}
		
		public void getCallbackMyMODData(String userId){
			loadMyMODData(userId);
		}
		
		public void getCallbackCmoreShopAllShop(String userId){
			loadCmoreShopAllShop(userId);
		}
		
		public void getCallbackCmoreShopAllClass(String userId, String shoptvGuid){
			loadCmoreShopAllClass(userId,shoptvGuid);
		}
		
		public void getCallbackCmoreShopViewRecord(String userId){
			if(userId.length()>0){
				loadViewRecordData(userId);
			}
		}
		
		public void getCallbackCmoreShopSubScript(String userId){
			if(userId.length()>0){
				loadCmoreShopSubScript(userId);
			}
		}
		
		public void getCallbackCmoreShopProductClass(String userId){
			loadCmoreShopProductClass(userId);
		}
		
		public void getCallbackCmoreShopMyLoveMovie(String userId){
			if(!userId.equals("")){
				loadCmoreSHOPMyLoveMovie(userId);
			}
		}
		
		public void getCallbackElseData(String userId){
			loadElseData(userId);
		}
		/**
		 * Takes a device identifier rather than a user id, so it is not tied to storeUserId.
		 */
		public void getCallbackVODSettingData(String deviceIdentifier){
			loadVODSettingData(deviceIdentifier);
		}
		/**
		 * Gives the bound Activity the service instance itself, so it can make direct calls that
		 * the binder does not wrap.
		 */
		public DataBaseLoadNewService getService() {
			return DataBaseLoadNewService.this;
		}
	}

	
	
	
	/**
	 * Callback for results delivered back to the caller: VOD data, MyMOD data and VOD setting
	 * data, each as a list of CmoreboxMovie.
	 */
	public interface CallBackCmoreELSE{
		public void getServiceVODData(ArrayList<CmoreboxMovie> datas);
		public void getServiceMyMODData(ArrayList<CmoreboxMovie> datas);
		public void getServiceVODSettingData(ArrayList<CmoreboxMovie> datas);
	}
	
	
}
