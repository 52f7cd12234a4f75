/*
 * Keeps the region hierarchy as one flat, process-wide list of CityArea and answers lookups by ID
 * or parent ID with linear scans. initRawCityArea first fills the list from the activity's cached
 * store. It then asks the app service for newer data and replaces the list when a non-empty
 * allArea arrives. Nested "child" arrays are flattened by recursion, with parentID linking each
 * level and 0 marking the top level. The list and the loading flag are plain static fields that
 * every caller shares.
 */
package com.zenratra.zhaobu.entity.constant;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.service.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityAreaConstant {
    
    /**
     * Elements are CityArea in parse order, with each parent ahead of its children.
     */
    public static final ArrayList ALL_CITIES;
    static {
        ALL_CITIES = new ArrayList();
    }
    
    /**
     * Depth-first: each area is added before its child array is walked, e.g. [{A, child:[B]}, {C}]
     * gives A, B, C. Empty or null input adds nothing.
     */
    static void _parseCityAreaData(JSONArray jsonAllArea) {
        if(JSONUtils.isEmpty(jsonAllArea)) {
            return ;
        }
        for(int i = 0; i < jsonAllArea.length(); ++i) {
            JSONObject jsonArea = jsonAllArea.optJSONObject(i);
            if(jsonArea != null) {
                CityArea cityArea = new CityArea(jsonArea);
                ALL_CITIES.add(cityArea);
                JSONArray childArea = jsonArea.optJSONArray("child");
                if(JSONUtils.isNotEmpty(childArea)) {
                    _parseCityAreaData(childArea);
                }
            }
        }
    }
    
    /**
     * Returns the first match in list order, or null when no area has that ID.
     */
    public static final CityArea getCityArea(int areaID) {
        for(Iterator it = ALL_CITIES.iterator(); it.hasNext();) {
            CityArea cityArea = (CityArea)it.next();
            if(areaID == cityArea.areaID) {
                return cityArea;
            }
        }
        return null;
    }
    
    public static final ArrayList getCityAreaNames(int parentAreaID) {
        return getCityAreaNames(getCityAreas(parentAreaID));
    }
    
    /**
     * Names keep the order of the given list; they are not sorted even though CityArea is
     * Comparable.
     */
    public static final ArrayList getCityAreaNames(List cityAreas) {
        ArrayList areaNames = new ArrayList();
        for(Iterator it = cityAreas.iterator(); it.hasNext();) {
            CityArea area = (CityArea)it.next();
            areaNames.add(area.areaName);
        }
        return areaNames;
    }
    
    /**
     * Keeps list order; an unknown parent ID gives an empty list.
     */
    public static final ArrayList getCityAreas(int parentAreaID) {
        ArrayList cityAreas = new ArrayList();
        for(Iterator it = ALL_CITIES.iterator(); it.hasNext();) {
            CityArea area = (CityArea)it.next();
            if(area.parentID == parentAreaID)
                cityAreas.add(area);
        }
        return cityAreas;
    }
    
    /**
     * Top-level areas have parentID 0, which is also what optInt yields for an entry with no
     * parentID.
     */
    public static final ArrayList getFirstCityAreas() {
        return getCityAreas(0);
    }
    
    public static final ArrayList getFirstCityNames() {
        return getCityAreaNames(0);
    }
    
    /**
     * Climbs at most two parent levels and prints from the top down, each name followed by a
     * space, e.g. "Province City District ". An unknown ID gives "". An area with no parent gives
     * only its own name.
     */
    public static final String getShowProvinceCityAreaNameInfo(int areaID) {
       CityArea cityArea = CityAreaConstant.getCityArea(areaID);
       CityArea parentCityArea = cityArea != null ? CityAreaConstant.getCityArea(cityArea.parentID) : null;
       CityArea grandParentCityArea = parentCityArea != null ? CityAreaConstant.getCityArea(parentCityArea.parentID) : null;
       StringBuilder areaNameInfo = new StringBuilder();
       if(grandParentCityArea != null) {
           areaNameInfo.append(grandParentCityArea.areaName).append(" ");
       }
       if(parentCityArea != null) {
           areaNameInfo.append(parentCityArea.areaName).append(" ");
       }
       if(cityArea != null) {
           areaNameInfo.append(cityArea.areaName).append(" ");
       }
       return areaNameInfo.toString();
    }
    
    /**
     * Set before loading starts and reset only in onComplete, so calls made while a fetch is
     * pending do nothing.
     */
    static boolean loading = false;
    
    public static final void initRawCityArea(final AbstractBaseActivity activity, boolean force) {
        // Runs when the list is empty or force is true, and only when no fetch is pending.
        if( (ALL_CITIES.isEmpty() || force)/*检查内存数据是否已经存在*/ && loading == false/*防止重复加载*/ ) {
            loading = true;
            // The cached copy is parsed first so lookups work before the reply. Its lastTime, 0
            // when absent, is passed to fetchAreas.
            JSONObject data = JSONUtils.getJSONObject(activity.getCityAreaStore().load(), "data", JSONUtils.EMPTY_JSONOBJECT);
            long lastModify = JSONUtils.getLong(data, "lastTime", 0);
            JSONArray jsonAllArea = JSONUtils.getJSONArray(data, "allArea", JSONUtils.EMPTY_JSONARRAY);
            //加载已缓存数据
            ALL_CITIES.clear();
            _parseCityAreaData(jsonAllArea);
            //从云端加载最新数据
            activity.getAppService().fetchAreas(lastModify, new DelegatingCallback() {
                @Override
                public void onComplete() {
                    // This is the only place loading is reset; after it runs, later calls may
                    // fetch again.
                    loading = false;
                }

                @Override
                public void onFinish(Object data, CacheEntry cacheEntry) {
                    ApiResponse response = (ApiResponse) data;
                    // A failed response, an empty response or an empty allArea keeps the list
                    // parsed from the cache.
                    if(response.isSuccess() && JSONUtils.isNotEmpty(response.data)) {
                        JSONArray jsonAllArea = JSONUtils.getJSONArray(response.data, "allArea", JSONUtils.EMPTY_JSONARRAY);
                        if(JSONUtils.isNotEmpty(jsonAllArea)) {
                            ALL_CITIES.clear();
                            _parseCityAreaData(jsonAllArea);
                            // Runs only after the list has been replaced, and hands
                            // response.lastTime to the store.
                            activity.getCityAreaStore().save(response.lastTime);
                        }
                    }
                }
            });
        }
    }

    /**
     * Area record that is also a CharSequence over its areaName, so it can be passed wherever text
     * is expected. Ordering, length, characters and toString all follow the name.
     */
    public final static class CityArea implements Serializable, CharSequence, Comparable<CityArea> {
        
        private static final long serialVersionUID = -7247739314102877691L;
        
        public int areaID;
        public int parentID;
        public String areaName;
        public String parentArea;
        
        public CityArea(int areaID, int parentID, String areaName, String parentArea) {
            super();
            this.areaID = areaID;
            this.parentID = parentID;
            this.areaName = areaName;
            this.parentArea = parentArea;
        }
        
        /**
         * Missing numeric keys become 0 and missing strings become "", so an entry without
         * parentID is treated as top-level.
         */
        public CityArea(JSONObject json) {
            this(json.optInt("areaID"), 
                    json.optInt("parentID"), 
                    json.optString("areaName"), 
                    json.optString("parentArea"));
        }

        @Override
        public final char charAt(int index) {
            return this.areaName.charAt(index);
        }

        @Override
        public final int compareTo(CityArea another) {
            // Compares names with String.compareTo by UTF-16 code units, not by locale collation.
            return this.areaName.compareTo(another.areaName);
        }

        @Override
        public final int length() {
            return this.areaName.length();
        }

        @Override
        public final CharSequence subSequence(int start, int end) {
            return this.areaName.subSequence(start, end);
        }
        
        /**
         * Writes the same four keys the JSON constructor reads, so an area survives a round trip
         * through JSON.
         */
        public final JSONObject toJSONObject() throws JSONException {
            return new JSONObject().put("areaID", this.areaID)
                    .put("parentID", this.parentID)
                    .put("areaName", this.areaName)
                    .put("parentArea", this.parentArea);
        }
        
        public String toString() {
            return this.areaName;
        }
        
    }
    
}
