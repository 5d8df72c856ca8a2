/*
 * Callback that hands a single CmoreboxMovie to its implementer through TVData.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public interface TVCallBack {
    public void TVData(CmoreboxMovie movie);

}
