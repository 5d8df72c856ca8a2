/*
 * Builds a weather channel from a JSON object by creating new units, item and atmosphere parts,
 * each filling itself from the sub-object with the same key. Each populate call replaces all three
 * parts, and the getters return null until one has run.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather;

import org.json.JSONObject;

public class Channel implements JSONPopulator {
    private Units units;
    private Item item;
    private Atmosphere atmosphere;

    public Units getUnits() {
        return units;
    }
    public Item getItem() {
        return item;
    }
    public Atmosphere getAtmosphere(){
        return atmosphere;
    }

    @Override
    public void poupulate(JSONObject data) {
        units = new Units();
        units.poupulate(data.optJSONObject("units"));
        item = new Item();
        item.poupulate(data.optJSONObject("item"));
        atmosphere = new Atmosphere();
        atmosphere.poupulate(data.optJSONObject("atmosphere"));
    }
}
