package ma.hbp.heyshoper.Activities;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import ma.hbp.heyshoper.Beans.Coupon;

/**
 * The application. Holds the chosen category ids and the favorite coupons.
 */
public class MyApplication extends Application {

    public static List<Long> categories = new ArrayList<>();
    public static List<Coupon> favorites = new ArrayList<>();
}
