/*
 * Application whose onCreate, after the platform's own setup, initializes Repo, then CastSupport,
 * then DlnaAndroid with this application, before any activity starts.
 */
package nl.lorreria.kijkdoos;

import android.app.Application;

import nl.lorreria.kijkdoos.cast.CastSupport;
import nl.lorreria.kijkdoos.cast.dlna.DlnaAndroid;
import nl.lorreria.kijkdoos.data.Repo;

public final class KijkdoosApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Repo.INSTANCE.init(this);
        CastSupport.INSTANCE.init(this);
        DlnaAndroid.INSTANCE.init(this);
    }
}
