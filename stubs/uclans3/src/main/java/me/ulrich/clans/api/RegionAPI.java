// Stand-in for the clans plugin UClans 3.x: clan regions by name.
package me.ulrich.clans.api;

import java.util.HashMap;

import me.ulrich.clans.Clans;
import me.ulrich.clans.data.RegionData;

public class RegionAPI {
    private final HashMap<String, RegionData> regions = new HashMap<>();

    public static RegionAPI getInstance() {
        return Clans.getCore().getRegionAPI();
    }

    public HashMap<String, RegionData> getRegionData() {
        return regions;
    }
}
