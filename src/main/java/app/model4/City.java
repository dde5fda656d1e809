/*
 * Holds a province name, a city name and coordinates kept as strings. It also loads lists of these
 * from the bundled SQLite file "CityList.neoz", opened through CompressedDatabaseHelper.
 * loadProvinces returns distinct province names, and loadCities returns City objects for one
 * province. Both loaders are instance methods that read no fields, so they can be called on an
 * instance made with the no-arg constructor.
 */
package app.model4;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import database.CompressedDatabaseHelper;
import database.CursorUtils;

public class City {
    private String province;
    private String city;
    private String latitude;
    private String longitude;

    /**
     * Argument order is province, city, longitude, latitude, with longitude before latitude.
     * loadCities passes the Longitude column third and the Latitude column fourth to match.
     */
    public City(String ostan, String city, String lng, String lat) {

        this.province = ostan;
        this.city = city;
        this.longitude = lng;
        this.latitude = lat;
    }

    public City() {
    }

    /**
     * Matches OstanName exactly through a bound parameter and sorts by CityName ascending. Any
     * exception is printed and swallowed, and the rows collected up to that point are returned.
     * The result can therefore be empty or partial, but never null.
     */
    public ArrayList<City> loadCities(Context applicationContext,
                                       String province) {
        ArrayList<City> ca = new ArrayList<>();
        try {
            CompressedDatabaseHelper gdb = new CompressedDatabaseHelper(
                    applicationContext, "CityList.neoz");
            SQLiteDatabase db = gdb.getReadableDatabase();
            Cursor c = db.rawQuery(
                    "SELECT * FROM CityList  where OstanName=? order by CityName asc",
                    new String[]{province});
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                   City ct=new City(CursorUtils.getStringSafe(c,"OstanName"),CursorUtils.getStringSafe(c,"CityName"),CursorUtils.getStringSafe(c,"Longitude"),CursorUtils.getStringSafe(c,"Latitude"));
                    ca.add(ct);
                }
            }
            c.close();
            gdb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ca;
    }

    public String getCity() {
        return city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Grouping by OstanName yields one row per province, so each name appears once, sorted
     * ascending. On any exception the names gathered so far are returned, possibly an empty list.
     */
    public ArrayList<String> loadProvinces(Context applicationContext) {
        ArrayList<String> ca = new ArrayList<String>();
        try {
            CompressedDatabaseHelper gdb = new CompressedDatabaseHelper(
                    applicationContext, "CityList.neoz");
            SQLiteDatabase db = gdb.getReadableDatabase();
            Cursor c = db.rawQuery(
                    "SELECT * FROM CityList  Group BY OstanName order by OstanName asc", null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String n=CursorUtils.getStringSafe(c,"OstanName");
                    ca.add(n);
                }
            }
            c.close();
            gdb.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ca;
    }

}
