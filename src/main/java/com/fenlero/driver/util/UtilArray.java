/*
 * Converts untyped lists into typed lists by a JSON round trip through BeanMapper, and slices one
 * page out of a list by 1-based page number.
 */
package com.fenlero.driver.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;

public class UtilArray {


    /**
     * Each element is serialized to JSON and parsed back as classNew, so the source items only
     * need to match the target's shape, not be instances of it. A null or empty list gives an
     * empty list.
     */
    public static <T> ArrayList<T> getArrayListGenericCast(List<Object> jsonList,Class<T> classNew){
        ArrayList<T> genericArrayList = new ArrayList<>();
        // Any exception ends the loop and is only logged, so the caller gets the items converted
        // before the failure rather than an error. For example, a failure on the third of five
        // items returns a list of two.
        try {
            if (jsonList != null) {
                if (jsonList.size() > 0) {
                    for (Object _item : jsonList) {
                        String jsonItem = BeanMapper.toJson(_item);
                        Log.i("UTIL","jsonList:" + jsonItem);
                        BeanMapper.fromJson(jsonItem, classNew);
                        T obj = classNew.cast(BeanMapper.fromJson(jsonItem, classNew));
                        genericArrayList.add(obj);
                    }
                }
            }
        }catch (Exception e){
            Log.e("UTIL","Exception:[" + e.getMessage() + "]");
            e.printStackTrace();
        }
        return genericArrayList;
    }

    /**
     * Pages are 1-based and a page or size of zero or less throws. With page 3 and pageSize 10,
     * fromIndex is 20. A 25-item list then yields items 20 to 24, a 20-item list yields an empty
     * subList, and a 15-item list returns Collections.emptyList().
     */
    public static <T> List<T> getPage(List<T> sourceList, int page, int pageSize)
    {
        if(pageSize <= 0 || page <= 0) {
            throw new IllegalArgumentException("invalid page size: " + pageSize);
        }

        int fromIndex = (page - 1) * pageSize;
        if(sourceList == null || sourceList.size() < fromIndex){
            return Collections.emptyList();
        }

        // The result is a subList view backed by sourceList, so writes through either show in the
        // other, and structural changes to sourceList invalidate the view.
        return sourceList.subList(fromIndex, Math.min(fromIndex + pageSize, sourceList.size()));
    }
}
