/*
 * Receives the rules that fired in one evaluation pass, possibly none.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga;

import java.util.ArrayList;

public  interface UGACallback {
    void UGACallback( ArrayList<UGARule> returnRecipeID);
}
