package downloader;

import android.os.Binder;

import com.obvaria.brarano.service.DownloadService;

/**
 * Handed to the queue screen by DownloadService.onBind; it gives the bound screen the service.
 */
public class DownloadBinder extends Binder {
    public DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }
}
