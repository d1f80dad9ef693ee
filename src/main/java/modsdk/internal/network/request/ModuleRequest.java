/*
 * Builds the three module calls to the mod server on top of BaseRequest.send: a list, a change and
 * an upload. Each runs on its own worker thread and reports success only when a module or list
 * could be read from the answer. The list call adds optional query filters. The change call posts
 * the bean as JSON. The upload call puts the module's metadata, as URL-encoded JSON, in the query
 * and sends the raw file bytes as the body.
 */
package modsdk.internal.network.request;

import com.google.gson.reflect.TypeToken;
import com.teltavel.controller.bean.ModuleBean;
import com.teltavel.controller.bean.UploadDataBean;
import com.teltavel.controller.callback.OnModCallBack;
import com.teltavel.controller.callback.OnModuleCallBack;
import com.teltavel.controller.callback.OnModuleUploadCallBack;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ModuleRequest extends BaseRequest {
    /**
     * Gson needs the full generic type to read a JSON array as a List of ModuleBean; List.class
     * alone would lose the element type.
     */
    private static final Type MODULE_LIST = new TypeToken<List<ModuleBean>>() {}.getType();

    /** The modules of the game; state -1 and a null author don't filter. */
    public void request(String appKey, int state, String author, OnModuleCallBack callBack) {
        String path = "module/list?appKey=" + encode(appKey);
        // Example: state 2 and author "alice" give module/list?appKey=...&state=2&author=alice.
        if (state != -1) {
            path += "&state=" + state;
        }
        if (author != null) {
            path += "&author=" + encode(author);
        }
        this.<List<ModuleBean>>send("GET", path, null, MODULE_LIST,
                modules -> callBack.onResult(modules != null, modules));
    }

    /** Sends the bean as it is; its isDelete flag asks the server to remove the module. */
    public void request(String appKey, ModuleBean moduleInfo, OnModCallBack callBack) {
        // The Body lambda runs only inside exchange on the worker thread, so the JSON is built
        // when the request is sent, not when it is queued.
        this.<ModuleBean>send("POST", "module/mod?appKey=" + encode(appKey),
                () -> gson.toJson(moduleInfo).getBytes(StandardCharsets.UTF_8), ModuleBean.class,
                module -> callBack.onResult(module != null, module));
    }

    /** Sends the module's data in the query and the file as the body. */
    public void request(String appKey, String name, String desc, File file, OnModuleUploadCallBack callBack) {
        UploadDataBean data = new UploadDataBean();
        data.setGameId(appKey);
        data.setModuleName(name);
        data.setModuleDesc(desc);
        // file.length() is 0 for a missing file; then readAllBytes fails on the worker thread and
        // the callback gets false and null.
        data.setModuleSize(String.valueOf(file.length()));
        // The data JSON is URL-encoded so that its quotes and braces survive inside the query
        // string.
        this.<ModuleBean>send("POST", "module/upload?appKey=" + encode(appKey) + "&data=" + encode(gson.toJson(data)),
                () -> Files.readAllBytes(file.toPath()), ModuleBean.class,
                module -> callBack.onResult(module != null, module));
    }
}
