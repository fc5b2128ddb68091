/*
 * Downloads one url into a file through a builder-style API over Retrofit and RxJava. The
 * constructor wires in a DownloadInterceptor that points back at this downloader; during the
 * request it proposes a file name and can wrap the body for progress. download then writes the
 * body into the destination directory, using the name from setFileName if one was given and the
 * proposed name otherwise. setUrl and setDestination must be called before download.
 */
package com.melvabex.assist;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.melvabex.assist.data.upgrade.DownloadService;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class FileDownloader {

    private final Retrofit retrofit;
    private final OkHttpClient client;
    private final DownloadService service;
    private final DownloadInterceptor interceptor;
    private String fileName;
    /**
     * The name the interceptor proposes for the current download, from its header or url.
     */
    private String landedName;
    private File destination;
    private HttpUrl url;

    /**
     * Interceptors added first sit outermost, so the download interceptor gets the response after
     * the logging interceptor has seen it.
     */
    private FileDownloader() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor = new DownloadInterceptor();
        interceptor.setDownloader(this);

        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .build();

        // Retrofit.Builder requires a base url; download passes the full url string to the
        // service.
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse("http://localhost"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        service = retrofit.create(DownloadService.class);
    }

    public static FileDownloader create() {
        return new FileDownloader();
    }

    /**
     * The interceptor, which already holds this downloader, calls back into it on every response
     * to offer a file name.
     */
    public FileDownloader setProgressListener(ProgressListener listener) {
        interceptor.setListener(listener);
        return this;
    }

    public FileDownloader setDestination(File destination) {
        if (destination == null) throw new NullPointerException("destinationDirectory == null");
        this.destination = destination;
        return this;
    }

    public FileDownloader setUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) throw new NullPointerException("urlString == null");
        // HttpUrl.parse returns null for a malformed url, and download would then fail on
        // url.toString().
        url = HttpUrl.parse(urlString);
        return this;
    }

    public FileDownloader setFileName(String filename) {
        fileName = filename;
        return this;
    }

    /**
     * Writing runs on the computation scheduler. The file is closed before the File is emitted,
     * and write or close failures reach the subscriber as AndroidRuntimeException errors.
     */
    public Observable<File> download() {
        return service.download(url.toString())
                .observeOn(Schedulers.computation())
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody response) {
                        // The interceptor has already run by the time the body gets here. Example:
                        // with no setFileName, a request for /files/app.apk answered with
                        // attachment; filename="v2.apk" is written to destination/v2.apk.
                        File output = new File(destination, fileName != null ? fileName : landedName);

                        BufferedSink sink = null;
                        try {
                            sink = Okio.buffer(Okio.sink(output));
                            sink.writeAll(response.source());
                            sink.flush();
                        } catch (IOException e) {
                            throw new AndroidRuntimeException("File write and flush", e);
                        } finally {
                            // The response is closed before the sink, so its resources are
                            // released even when writing fails.
                            response.close();
                            if (sink != null) {
                                try {
                                    sink.close();
                                } catch (IOException e) {
                                    throw new AndroidRuntimeException("File close", e);
                                }
                            }
                        }
                        return output;
                    }
                });
    }

    /**
     * Package-private, for the interceptor. It never overrides a name given through setFileName,
     * and each download gets the name of its own response.
     */
    void setFileNameIfAbsent(String fileLanded) {
        landedName = fileLanded;
    }
}
