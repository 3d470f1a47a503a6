package c.c.b.a.a;

/**
 * Stand-in for the ad SDK (Google Mobile Ads is not served here): the ad listener; a() runs when an
 * interstitial closes.
 */
public abstract class b_2 {
    public void a() {
    }
}
