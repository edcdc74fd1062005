// Stand-in for the core.base.net download callback (not served by any registry): an OkGo FileCallback whose progress comes as onDownloadProgress.
package core.base.net.callback;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;

public abstract class FileDownloadCallback extends FileCallback {

    public FileDownloadCallback(String path, String name) {
        super(path, name);
    }

    @Override
    public void downloadProgress(Progress progress) {
        onDownloadProgress(progress);
    }

    public void onDownloadProgress(Progress progress) {
    }
}
