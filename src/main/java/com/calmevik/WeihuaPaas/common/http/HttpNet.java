/*
 * Sends HTTP GET and POST requests for the app and turns each response into a RequestCallBackInfo
 * holding the status, the body or error text, and the server's Last-Modified value. A request is
 * built by getConnectionHelper or setConnectionParam, which add the user agent, auth headers from
 * shared preferences, compression flags and an If-Modified-Since value saved from an earlier
 * response. The body is then written as a form, multipart or gzipped data, and explanHttpResponse
 * reads the status and body and disconnects. Timeouts and flags are instance fields set before a
 * call, and runPostHttp hands its parameters and boundary to the body writer through fields that
 * each call overwrites.
 */
package com.calmevik.WeihuaPaas.common.http;

import android.net.Proxy;
import android.os.Build;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.common.file.FileManager;
import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.common.util.AppTool;
import com.calmevik.WeihuaPaas.common.util.StringUtil;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpNet {
    /**
     * Default for both timeouts of a new instance and the fixed timeout used by
     * setConnectionParam, in milliseconds.
     */
    public static int g_networkDefaultTimeout = 15000;

    /**
     * Charset used to encode request text, URL-encode form values and decode response bodies when
     * no other charset is given.
     */
    public static String SystemDataEncod = "UTF-8";
    /**
     * Non-standard status that explanHttpResponse returns at once without filling in the result,
     * so the caller sees it only in the returned code.
     */
    static final int g_httpUserAuthenticateCode = 489;

    /**
     * Chooses fixed timeouts: true gives 20000 ms for both connect and read, false gives 25000 ms.
     * Either way isSetTimerOut becomes true, so later calls on this instance keep these values.
     */
    void setTimerOut(boolean isLongRequest) {
        if (isLongRequest) {
            setTimerOut(20000, 20000);
        } else
            setTimerOut(25000, 25000);
    }

    /**
     * Stores the connect and read timeouts used by getConnectionHelper and getHttpParameter and
     * marks them as chosen, which stops runGetHttp and runPostHttp from replacing them with their
     * defaults.
     */
    public void setTimerOut(int connectionTimerOut,
                            int connectionResponseTimerOut) {
        this.connectionTimerOut = connectionTimerOut;
        this.connectionResponseTimerOut = connectionResponseTimerOut;
        isSetTimerOut = true;
    }

    /**
     * Marks the result as failed with status 500 and takes the exception message as error text.
     * The class check is exact, so only a SocketTimeoutException itself, not a subclass, gets the
     * network-error text. A null message is replaced by a fixed English note in both branches, so
     * errorInfo is set after this call.
     */
    private void setExceptionToHttpCallBackInfo(Exception ex,
                                                RequestCallBackInfo outCallBackInfo) {
        outCallBackInfo.serverStatusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        outCallBackInfo.requestStatus = false;
        outCallBackInfo.errorInfo = ex.getMessage();
        if (ex.getClass().equals(SocketTimeoutException.class)) {
            outCallBackInfo.serverCallBackInfo = "网络异常";
            if (outCallBackInfo.errorInfo == null)
                outCallBackInfo.errorInfo = "socket timeout";
        } else {
            outCallBackInfo.serverCallBackInfo = "服务器异常";
            if (outCallBackInfo.errorInfo == null)
                outCallBackInfo.errorInfo = "unknow error";
        }
        AppLogs.printException(ex);
    }

    /**
     * Logs the URL and delegates to the two-argument form.
     */
    public RequestCallBackInfo runGetHttp(String Url) {
        AppLogs.printLog("请求get_URL" + Url);
        return runGetHttp(Url, 2);

    }

    /**
     * Runs a GET with HttpURLConnection and, when that yields a real status other than 200 on
     * network type 4, retries through Apache HttpClient with a proxy route. It always returns a
     * result object, and exceptions are recorded in it rather than thrown.
     */
    public RequestCallBackInfo runGetHttp(String Url, int connectCount) {
        HttpURLConnection conn = null;
        RequestCallBackInfo CallBackInfo = new RequestCallBackInfo();
        HttpClient httpclient = null;
        // 通过代理最多重试两次
        int connectionCount = 2;
        try {
            // The 20000 ms defaults apply only if no timeouts were chosen earlier; the flag then
            // stays set for every later call.
            if (!isSetTimerOut) {
                this.setTimerOut(true);
            }
            // explanHttpResponse reads the status and body into CallBackInfo and disconnects. It
            // returns -1 when the connection is null, the network is down or reading throws.
            conn = getConnectionHelper(Url, false, false);
            int code = explanHttpResponse(CallBackInfo, conn);

            if (Url.indexOf(".php") > 0)
                setLastModiefInfo(Url.substring(0, Url.indexOf(".php")),
                        CallBackInfo.m_LastModfied);
            else if (Url.indexOf(".jsp")>0)
                setLastModiefInfo(Url.substring(0, Url.indexOf(".jsp")),
                        CallBackInfo.m_LastModfied);


            // Retries only when a status was read (code is not -1), that status was not 200, the
            // result is still unsuccessful and the network type is 4.
            if (code != -1 && code != HttpURLConnection.HTTP_OK && !CallBackInfo.requestStatus
                    && NetState.PhoneCurrentNetType == 4) {
                HttpParams params = getHttpParameter();
                // At most two attempts. A non-200 status closes that client and tries again, while
                // any exception records the error and stops.
                while (connectionCount-- > 0) {
                    try {
                        httpclient = new DefaultHttpClient(params);
                        // The fixed host on port 80 is set as the client's default proxy, and the
                        // request is executed against the system default proxy host and port as
                        // the target.
                        HttpHost host = new HttpHost("10.0.0.172", 80, "http");
                        HttpHost target = new HttpHost(Proxy.getDefaultHost(),
                                Proxy.getPort(WeiHuaPaaSInterface.getAppContext()));
                        httpclient.getParams().setParameter(
                                ConnRoutePNames.DEFAULT_PROXY, host);
                        HttpGet httpget = new HttpGet(Url);
                        setDefaultHttpParmes(httpget, false);
                        HttpResponse response = httpclient.execute(target, httpget);
                        // Closes this client before the next attempt; the client of the final
                        // attempt is closed after the loop.
                        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                            httpclient.getConnectionManager().shutdown();
                            continue;
                        }
                        // When isGetResultData is false the body is not read, and success is
                        // reported on the status alone.
                        if (isGetResultData) {
                            CallBackInfo.serverCallBackInfo = EntityUtils
                                    .toString(response.getEntity(), "UTF-8");
                            if (m_resultReplayEntry) {
                                // 将返回的所有<br/>换行符去掉
                                if (CallBackInfo.serverCallBackInfo.indexOf("<br/>") > 0) {
                                    CallBackInfo.serverCallBackInfo = CallBackInfo.serverCallBackInfo
                                            .replaceAll("<br/>", "");
                                }
                                if (CallBackInfo.serverCallBackInfo.indexOf("<br />") > 0) {
                                    CallBackInfo.serverCallBackInfo = CallBackInfo.serverCallBackInfo
                                            .replaceAll("<br />", "");
                                }
                                // Removes CRLF and LF line breaks; a lone CR stays.
                                CallBackInfo.serverCallBackInfo = CallBackInfo.serverCallBackInfo
                                        .replace("\r\n", "").replace("\n", "");
                            }
                        }

                        // Success ends the loop, and the client stays open until the cleanup
                        // below.
                        CallBackInfo.requestStatus = true;
                        break;
                    } catch (Exception ex) {
                        setExceptionToHttpCallBackInfo(ex, CallBackInfo);
                        break;
                    }
                }

            }

        } catch (Exception ex) {

            setExceptionToHttpCallBackInfo(ex, CallBackInfo);

        }


        // Shuts down the last HttpClient created, if any. Errors here are ignored so the result is
        // still returned.
        try {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
        }

        return CallBackInfo;
    }

    /**
     * The body is either the gzip of the UTF-8 bytes, sent with a gzip content-encoding, or the
     * URL-encoded string. The URL must
     * contain ".php": otherwise substring(0, -1) throws in setConnectionParam before anything is
     * sent, and the info comes back as constructed.
     */
    public RequestCallBackInfo runPostHttpJson(String url, String jsonStr, boolean isPostGzip) {
        String sendstr;
        HttpURLConnection connection = null;
        RequestCallBackInfo CallBackInfo = new RequestCallBackInfo();
        try {
            // 创建对象
            URL murl = new URL(url);
            connection = (HttpURLConnection) murl.openConnection();
            // Applies POST, the headers and fixed g_networkDefaultTimeout timeouts, so the
            // instance timeout fields have no effect on this method.
            setConnectionParam(url, connection);
            // With gzip the header announces gzip encoding, while the Content-Type set by
            // setConnectionParam stays form-urlencoded.
            if (isPostGzip) {
                setHttpUploadOpenGzip(connection);
            }
            // 写入数据
            DataOutputStream out = new DataOutputStream(
                    connection.getOutputStream());
            if (isPostGzip) {
                byte[] sendbyte = gZipBytes(jsonStr.toString().getBytes(SystemDataEncod));
                out.write(sendbyte);
            } else {
                // Without gzip the whole string is URL-encoded as one value, so {"a":1} is sent as
                // %7B%22a%22%3A1%7D.
                sendstr = URLEncoder.encode(jsonStr,
                        SystemDataEncod);// utf-8编码
                out.writeBytes(sendstr);
            }
            // Reading the status in explanHttpResponse completes the request and collects the
            // body, and it disconnects. The catch below also disconnects for failures before this
            // point.
            explanHttpResponse(CallBackInfo, connection);
            // Last-Modified is stored under the URL up to ".php", the same key setConnectionParam
            // reads for If-Modified-Since.
            setLastModiefInfo(url.substring(0, url.indexOf(".php")),
                    CallBackInfo.m_LastModfied);
        } catch (Exception e) {
            setExceptionToHttpCallBackInfo(e, CallBackInfo);
            if (connection != null)
                try {
                    connection.disconnect();
                } catch (Exception e1) {
                    AppLogs.printException(e1);
                }
        }
        return CallBackInfo;
    }

    /**
     * Sets every option and header while the connection is still unopened, before runPostHttpJson
     * asks for its output stream; the ".php" lookup at the end must come last because it is the
     * step that can throw.
     */
    public void setConnectionParam(String requestUrl,
                                   HttpURLConnection connection) throws ProtocolException {
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(true);
        // getUserAgent is built fresh for each request from the account, OS level, model, version
        // and screen size.
        connection.setRequestProperty("User-Agent", getUserAgent());
        connection.setRequestProperty("Charset", "UTF-8");
        // 设置提交方式
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        // 设置交换超时时间
        connection.setConnectTimeout(g_networkDefaultTimeout);
        connection.setReadTimeout(g_networkDefaultTimeout);
        // 设置json api 符号
        connection.setRequestProperty("x-api-style", "json");
        // Invites gzip or deflate replies, which getHttpAccpetEcoding decodes inside
        // explanHttpResponse.
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        // Adds the user id, token and user-agent headers read from shared preferences.
        setHttpAuthenticateToken(connection);
        // Asks the server to answer in full only if the resource changed since the value saved
        // after the last response from this address.
        connection.setRequestProperty(
                "If-Modified-Since",
                getLastModiefInfo(requestUrl.substring(0,
                        requestUrl.indexOf(".php"))));
    }

    /**
     * 向后台服务器发送请求数据
     *
     * @param Url                          服务器请求地址
     * @param contentProducer_PostParmes_P 提交的参数
     * @return 返回请求结果对像
     */
    public RequestCallBackInfo runPostHttp(String Url,
                                           PostParameterArray contentProducer_PostParmes_P) {
        RequestCallBackInfo callBackInfo = new RequestCallBackInfo();
        AppLogs.printLog("请求的post_URL" + Url);
        contentProducer_PostParmes = contentProducer_PostParmes_P;
        // Creates a new multipart boundary on each call from the current time in milliseconds.
        // getConnectionHelper puts it in the Content-Type and writeHttpPostStream uses it between
        // parts, so it must be set before both of them run.
        BOUNDARY = "------" + (new Date()).getTime();
        // The 25000 ms defaults apply only if no timeouts were chosen earlier.
        if (!isSetTimerOut) {
            this.setTimerOut(false);
        }

        // The multipart content type is used only when the array holds a file; a null array gives
        // a form POST with no body written.
        HttpURLConnection connection = getConnectionHelper(Url, contentProducer_PostParmes_P != null ? contentProducer_PostParmes_P.IsFile : false, true);

        // A null connection skips writing, and explanHttpResponse then reports the network error
        // and returns -1. Exceptions while writing are dropped, so the outcome is judged from the
        // response alone.
        if (connection != null) {
            if (contentProducer_PostParmes_P != null) {
                try {
                    writeHttpPostStream(connection.getOutputStream());
                } catch (Exception ex) {
                }
            }
        }

        try {

            explanHttpResponse(callBackInfo, connection);
            // Releases the parameters once the response is read; on the exception path below they
            // stay referenced until the next call replaces them.
            contentProducer_PostParmes = null;
        } catch (Exception ex) {

            // explanHttpResponse catches its own errors, so this runs only for exceptions it lets
            // through. The message is then passed as a String, which marks the result failed with
            // that text.
            if (connection != null)
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    AppLogs.printException(e);
                }
            AppLogs.printException(ex);
            explanHttpResponse(callBackInfo, ex.getMessage());
        }
        return callBackInfo;
    }

    /**
     * Parameters of the current runPostHttp call, read by writeHttpPostStream.
     */
    PostParameterArray contentProducer_PostParmes = null;
    /**
     * Multipart boundary of the current call, without the leading "--" that each part line adds.
     */
    String BOUNDARY = "";
    /**
     * CRLF line end used in multipart headers and between parts.
     */
    String EndSplite = "\r\n";

    /**
     * Writes the body for contentProducer_PostParmes and closes out in every case. It returns the
     * number of bytes written, and 0 when there are no parameters. When any parameter is a file,
     * each file part is written at once as "--BOUNDARY", a Content-Disposition header with the
     * filename, an octet-stream type, the raw or gzipped content and CRLF. Text parts are gathered
     * and written after all files, followed by the closing "--BOUNDARY--". Without files the body
     * is "k1=v1&k2=v2&", including the trailing "&".
     */
    private int writeHttpPostStream(java.io.OutputStream out) {
        int sendSize = 0;
        try {

            if (contentProducer_PostParmes == null)
                return 0;

            PostParameterArray postParameterArray = contentProducer_PostParmes;
            boolean isFiles = postParameterArray == null ? false
                    : postParameterArray.IsFile;

            StringBuilder stdata_bufferList = new StringBuilder();

            StringBuilder stdata_PostList = new StringBuilder();

            String csStr = "";
            PostParameter post = null;
            RandomAccessFile rf;
            byte[] buf = new byte[2048];
            int receiveSize;
            Iterator<PostParameter> bufferIterator = postParameterArray
                    .getParmesList().iterator();
            while (bufferIterator.hasNext()) {
                post = bufferIterator.next();
                if (post == null) {
                    continue;
                }

                // In multipart mode each parameter is built in stdata_PostList, and the part
                // header is then inserted at its front. A text part ends up as
                // "--B\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nvalue\r\n" and is held
                // back in stdata_bufferList, while a file part header is written at once, followed
                // by the file content.
                if (isFiles) {
                    csStr = "";
                    File f = null;
                    if (post.IsFile) {
                        // A file parameter with an empty path is skipped entirely, so no part is
                        // written for it.
                        if (!StringUtil.stringEmpty(post.Value.toString()))
                            f = new File(post.Value.toString());

                        if (f == null)
                            continue;

                        stdata_PostList.append("; filename=\"");
                        stdata_PostList.append(f.getName());

                        stdata_PostList.append("\"");
                        stdata_PostList.append(EndSplite);
                        stdata_PostList
                                .append("Content-Type: application/octet-stream");
                        stdata_PostList.append(EndSplite + EndSplite);
                    } else {
                        stdata_PostList.append(EndSplite + EndSplite);
                        stdata_PostList.append(post.Value.toString()
                                + EndSplite);
                    }

                    stdata_PostList.insert(0, "--" + BOUNDARY + EndSplite
                            + "Content-Disposition: form-data; name=\""
                            + post.Key + "\"");

                    if (post.IsFile) {

                        byte[] stream = stdata_PostList.toString().getBytes(
                                SystemDataEncod);
                        sendSize += stream.length;
                        out.write(stream);
                        // Fresh 2048-byte buffer for copying the file content in chunks.
                        buf = new byte[2048];
                        // With upload gzip on, the file (or its tail) is compressed into a temp
                        // file, which is streamed and then deleted. If compression fails, the
                        // empty path skips the content, but the part header and closing CRLF are
                        // still sent.
                        if (m_uploadOpenGzip) {
                            String zipPath = compressGzipFile(
                                    post.Value.toString(),
                                    FileManager.TEMP_PATH + "/temp",
                                    post.m_uploadMaxLenght);
                            if (zipPath != null && zipPath.length() > 0) {
                                rf = new RandomAccessFile(zipPath, "r");
                                receiveSize = rf.read(buf, 0, buf.length);
                                while (receiveSize > 0) {
                                    sendSize += receiveSize;
                                    out.write(buf, 0, receiveSize);
                                    receiveSize = rf.read(buf, 0, buf.length);
                                }
                                rf.close();
                                FileManager.getInstance().deleteFile(zipPath);
                            }
                        } else {
                            // A plain upload reads the file directly. With a positive
                            // m_uploadMaxLenght only the tail is sent: a 10000-byte file with a
                            // limit of 4096 is read from offset 5904, which gives its last 4096
                            // bytes.
                            rf = new RandomAccessFile(f, "r");
                            if (post.m_uploadMaxLenght > 0) {
                                // 获取文件的大小
                                if (rf.length() > post.m_uploadMaxLenght) {
                                    rf.seek(rf.length() - post.m_uploadMaxLenght);
                                }
                            }
                            receiveSize = rf.read(buf, 0, buf.length);
                            while (receiveSize > 0) {
                                sendSize += receiveSize;
                                out.write(buf, 0, receiveSize);
                                receiveSize = rf.read(buf, 0, buf.length);
                            }
                            rf.close();
                        }

                        // CRLF ends the file part before the next boundary.
                        stream = EndSplite.getBytes();
                        sendSize += stream.length;
                        out.write(stream);
                    } else {
                        stdata_bufferList.append(stdata_PostList.toString());
                    }
                    // Resets the part builder for the next parameter.
                    stdata_PostList.setLength(0);
                } else {
                    // Form mode builds "key=value&" for each parameter. Only the value is
                    // URL-encoded, a null value gives "key=&", and the trailing "&" stays after
                    // the last pair.
                    stdata_bufferList.append(post.Key + "=");
                    if (post.Value == null)
                        stdata_bufferList.append(csStr);
                    else
                        stdata_bufferList.append(URLEncoder.encode(post.Value
                                .toString(), HttpNet.SystemDataEncod));
                    stdata_bufferList.append("&");
                }

            }
            // The closing boundary is appended after the held-back text parts, so in the body
            // every text field follows all file parts.
            if (isFiles) {
                stdata_bufferList.append("--");
                stdata_bufferList.append(BOUNDARY);
                stdata_bufferList.append("--");
                stdata_bufferList.append(EndSplite);
            }

            if (stdata_bufferList.length() > 0) {

                byte[] stream = stdata_bufferList.toString().getBytes(
                        SystemDataEncod);

                // With upload gzip, the remaining text is compressed as one block and logged in
                // hex; in multipart mode that block includes the closing boundary. Without gzip
                // the bytes are written unchanged.
                if (m_uploadOpenGzip && stream.length > 0) {

                    stream = gZipBytes(stream);
                    AppLogs.printLog("upload_debug", "压缩上传的联系人数据:"
                            + Bytes2HexString(stream));

                    sendSize += stream.length;

                    out.write(stream);
                    stdata_bufferList.setLength(0);
                } else {

                    sendSize += stream.length;
                    out.write(stream);
                }
            }

        } catch (Exception e) {
            AppLogs.printException(e);
        } finally {
            // Closing the stream finishes the request body. It is closed even after an error, and
            // sendSize then counts only the bytes written before the failure.
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                }
        }
        return sendSize;
    }

    /**
     * Upper-case hex digits indexed by a 4-bit value.
     */
    private static final byte[] hex = "0123456789ABCDEF".getBytes();

    /**
     * 把字节数组转换成16进制字符串
     */
    public static String Bytes2HexString(final byte[] b) {
        // Produces two hex characters per byte, high nibble first. The & 0x0f mask undoes sign
        // extension: byte -1 (0xFF) shifts to -1, masks to 15 and gives "FF", while 0x3A gives
        // "3A".
        byte[] buff = new byte[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[b[i] & 0x0f];
        }
        return new String(buff);
    }

    /**
     * Fills outCallBackInfo from a connection, or from a String holding an error message, and
     * returns the HTTP status. A return of -1 means no usable status: null input, no network, a
     * message string or an exception. Once the network check passes, a connection passed in is
     * disconnected on every path, so it cannot be read again.
     */
    public int explanHttpResponse(RequestCallBackInfo outCallBackInfo,
                                  Object conn_P) {
        // When there is no network, only the message text is set; requestStatus and
        // serverStatusCode keep their previous values.
        if (conn_P == null || !NetState.checkNetConnection()) {
            outCallBackInfo.serverCallBackInfo = "网络异常";
            return -1;
        }
        boolean isServer_callBack_succeed = true;
        // A String input carries the message of an earlier exception, as runPostHttp passes it.
        if (conn_P.getClass() == String.class) {
            outCallBackInfo.requestStatus = false;
            outCallBackInfo.serverCallBackInfo = "网络异常";
            outCallBackInfo.errorInfo = conn_P.toString();

            return -1;
        }

        int responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        HttpURLConnection conn = null;

        try {

            conn = (HttpURLConnection) conn_P;

            responseCode = conn.getResponseCode();
            // Status 489 returns before any result field is set; the finally block still
            // disconnects.
            if (responseCode == g_httpUserAuthenticateCode) {

                return g_httpUserAuthenticateCode;
            }
            // In status-only mode, 200 marks success and any other status marks failure with the
            // network-error text; no body is read.
            if (!isGetResultData) {
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    outCallBackInfo.serverStatusCode = HttpURLConnection.HTTP_OK;
                    outCallBackInfo.requestStatus = true;
                } else {
                    outCallBackInfo.requestStatus = false;
                    outCallBackInfo.serverCallBackInfo = "网络异常";
                }

            } else {
                outCallBackInfo.requestStatus = false;
                // getErrorStream is non-null when the server sent an error body. Only a 200
                // without one counts as a readable success.
                InputStream err = conn.getErrorStream();

                if (err == null
                        && responseCode == HttpURLConnection.HTTP_OK) {

                    // The body is decoded according to Content-Encoding and read as UTF-8 text,
                    // and Last-Modified is kept for the caller to store.
                    InputStream input = getHttpAccpetEcoding(conn);
                    if (input != null) {
                        outCallBackInfo.serverStatusCode = HttpURLConnection.HTTP_OK;
                        outCallBackInfo.serverCallBackInfo = GetFileDataString(
                                input, null);
                        outCallBackInfo.m_LastModfied = getHttpLastModfied(conn);
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                        outCallBackInfo.requestStatus = true;
                    } else {
                        outCallBackInfo.requestStatus = false;
                        outCallBackInfo.serverCallBackInfo = "网络异常";
                        outCallBackInfo.errorInfo = "NetWork Request Entity is empty!";
                    }

                } else {

                    if (err != null) {
                        // A 200 that still has an error stream is reported as 500, and any other
                        // code is kept. For example, a 404 with a body gives status 404 with the
                        // body as errorInfo.
                        outCallBackInfo.serverStatusCode = responseCode == HttpURLConnection.HTTP_OK ? HttpURLConnection.HTTP_INTERNAL_ERROR
                                : responseCode;
                        outCallBackInfo.serverCallBackInfo = "网络异常";
                        outCallBackInfo.errorInfo = GetFileDataString(err, null);
                        try {
                            err.close();
                        } catch (IOException e) {
                        }
                    } else {
                        outCallBackInfo.serverStatusCode = responseCode == HttpURLConnection.HTTP_OK ? HttpURLConnection.HTTP_INTERNAL_ERROR
                                : responseCode;
                        outCallBackInfo.serverCallBackInfo = "网络异常";
                        outCallBackInfo.errorInfo = "Http Error Code is :"
                                + outCallBackInfo.serverStatusCode;
                    }
                }

            }
        } catch (Exception ex) {
            isServer_callBack_succeed = false;
            setExceptionToHttpCallBackInfo(ex, outCallBackInfo);

        } finally {
            if (conn != null) {

                try {
                    conn.disconnect();

                } catch (Exception e) {
                    AppLogs.printException(e);
                }
            }
        }
        // An exception inside the try turns the return value into -1, even if a status was already
        // read.
        return isServer_callBack_succeed ? responseCode : -1;
    }

    /**
     * Reads the stream to its end and decodes all the bytes at once, so multi-byte characters
     * split across 1024-byte reads stay intact. A null or empty encode means UTF-8, and any read
     * or decode error gives null. The input stream is left open for the caller to close.
     */
    public static String GetFileDataString(InputStream inputStream, String encode) {
        if (inputStream == null)
            return null;
        String returnStr;
        if (encode == null || encode.equals("")) {
            encode = SystemDataEncod;
        }

        ByteArrayOutputStream byteStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int readSize = 0;
            while ((readSize = inputStream.read(buff)) != -1) {
                byteStream.write(buff, 0, readSize);
            }
            returnStr = new String(byteStream.toByteArray(), encode);

        } catch (Exception ex) {
            returnStr = null;
        } finally {
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (Exception ex) {
                }
            }

        }
        return returnStr;

    }

    /***
     * 获取网络联接对像
     *
     * @param Url
     *            请求地址
     * @param isUploadFile
     *            是否是上传文件
     * @param isPost
     *            是否是POST提交方式
     * @return 返回已初始化的http交互对像
     */
    HttpURLConnection getConnectionHelper(String Url, Boolean isUploadFile,
                                          boolean isPost) {
        HttpURLConnection conn = null;
        // The boundary goes to the connection only for POST; a GET passes null.
        String BOUNDARY_P = BOUNDARY;
        BOUNDARY_P = isPost ? BOUNDARY_P : null;

        try {

            // When upload gzip is off, URLs containing "contacts/matchfriends" get a 30000 ms read
            // timeout instead of the instance value. Upload gzip doubles the connect timeout and
            // multiplies the read timeout by eight for every URL; for example, 25000 becomes 50000
            // and 200000 ms.
            if (!StringUtil.stringEmpty(Url)
                    && Url.contains("contacts/matchfriends")) {
                conn = getConnectionHelperByExport(Url, isUploadFile, isPost,
                        BOUNDARY_P, m_uploadOpenGzip ? connectionTimerOut * 2
                                : connectionTimerOut,
                        m_uploadOpenGzip ? connectionResponseTimerOut * 8
                                : 30000);
            } else {
                conn = getConnectionHelperByExport(Url, isUploadFile, isPost,
                        BOUNDARY_P, m_uploadOpenGzip ? connectionTimerOut * 2
                                : connectionTimerOut,
                        m_uploadOpenGzip ? connectionResponseTimerOut * 8
                                : connectionResponseTimerOut);
            }
            // Instance flags become headers here; Accept-Encoding is set only when m_downOpenGzip
            // is true.
            if (conn != null) {
                if (m_resultJson) {
                    setHttpOpenJson(conn, true);
                }
                if (m_downOpenGzip) {
                    setHttpDownOpenGzip(conn, true);
                }
                if (m_uploadOpenGzip) {
                    setHttpUploadOpenGzip(conn);
                }
                setHttpAuthenticateToken(conn);
                // The stored value is read under the part before ".php" or ".jsp", as runGetHttp
                // stores it, or under the full URL for any other URL.
                if (Url.indexOf(".php") > 0) {
                    setHttpLastModfied(conn, getLastModiefInfo(Url.substring(0,
                            Url.indexOf(".php"))));
                } else {
                    setHttpLastModfied(conn,
                            Url.indexOf(".jsp") > 0 ? getLastModiefInfo(Url.substring(0, Url.indexOf(".jsp"))) : getLastModiefInfo(Url));
                }
            }
        } catch (Exception e) {
            // Any failure ends in a null return, which explanHttpResponse reports as a network
            // error. This includes a null connection from the builder, which makes the timeout
            // calls throw.
            if (conn != null)
                try {
                    conn.disconnect();
                } catch (Exception e1) {
                    AppLogs.printException(e1);
                }
            conn = null;
        }
        return conn;
    }

    /**
     * On Android 2.2 (FROYO) and older, turns off HTTP keep-alive for the whole process through a
     * system property; parse errors are ignored.
     */
    private static void disableConnectionReuseIfNecessary() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Apache client settings built from the instance timeouts, with redirects followed. In this
     * class they serve the proxy retry in runGetHttp.
     */
    private HttpParams getHttpParameter() {
        HttpParams browser_params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(browser_params,
                connectionTimerOut);
        HttpConnectionParams.setSoTimeout(browser_params,
                connectionResponseTimerOut);
        HttpClientParams.setRedirecting(browser_params, true);

        return browser_params;
    }

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * The result has the shape "<account> (Android; OS/<sdk>; zh-cn; Branchs <model>)
     * Version/<version> Device/<width>x<height> Ca/0" and is sent as both User-Agent and X-API-UA.
     */
    public static String getUserAgent() {
        return WeiHuaPaaSInterface.account + " ("
                + "Android; OS/" + android.os.Build.VERSION.SDK + "; zh-cn;"
                + " Branchs " + Build.MODEL + ") Version/"
                + WeiHuaPaaSInterface.getVersion() + " Device/"
                + AppTool.getScreenWidth() + "x" + AppTool.getScreenHeight() + " Ca/0";
    }

    /**
     * Leaves the connection unchanged when there is no stored value, so a first request to an
     * address carries no If-Modified-Since.
     */
    public static HttpURLConnection setHttpLastModfied(
            HttpURLConnection connection, String last) {
        if (last != null && !"".equals(last))
            connection.setRequestProperty("If-Modified-Since", last);
        return connection;
    }

    /**
     * Returns the Last-Modified header, or null when it is missing or reading headers throws.
     */
    public static String getHttpLastModfied(HttpURLConnection conn) {
        try {
            return conn.getHeaderField("Last-Modified");
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
        return null;
    }

    /**
     * Applies fixed 20000 ms timeouts, redirects and the user agent to an Apache request, creating
     * parameters when the request has none.
     */
    public static void setDefaultHttpParmes(HttpRequestBase httppost,
                                            boolean isOpenGZip) {

        HttpParams browser_params = httppost.getParams();
        if (browser_params == null) {
            browser_params = new BasicHttpParams();

        }
        HttpConnectionParams.setConnectionTimeout(browser_params, 20000);
        HttpConnectionParams.setSoTimeout(browser_params, 20000);
        HttpClientParams.setRedirecting(browser_params, true);
        httppost.setParams(browser_params);

        try {
            httppost.setHeader("User-Agent", getUserAgent());
        } catch (Exception ex) {
        }

    }

    /**
     * Sets fixed 20000 ms connect and read timeouts.
     */
    public static HttpURLConnection setHttpDefaultTimerOut(
            HttpURLConnection conn, boolean isPost) {

        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);

        return conn;
    }

    /**
     * Passing false sends an empty Accept-Encoding value.
     */
    public static HttpURLConnection setHttpDownOpenGzip(
            HttpURLConnection conn, boolean isOpenGZip) {
        if (isOpenGZip) {
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        } else {
            conn.setRequestProperty("Accept-Encoding", "");
        }
        return conn;
    }

    public static HttpURLConnection setHttpOpenJson(HttpURLConnection conn,
                                                    boolean isOpen) {

        /***
         * 使用x-api-style参数开启json格式通讯
         */

        conn.setRequestProperty("x-api-style", "json");

        return conn;
    }

    /**
     * Reads the user id and API token saved in shared preferences under "sip_username" and
     * "weihuaPassApitoken" on each call, so a token saved later is picked up by the next request.
     */
    public static HttpURLConnection setHttpAuthenticateToken(
            HttpURLConnection conn) {
        SharePreferenceHelp sharePreferenceHelp = SharePreferenceHelp
                .getInstance(WeiHuaPaaSInterface.getAppContext());
        String sip_userid = sharePreferenceHelp
                .getStringValue("sip_username");
        String weihuapaas_token = sharePreferenceHelp
                .getStringValue("weihuaPassApitoken");
        return setHttpAuthenticateToken(conn, sip_userid, weihuapaas_token);

    }

    /**
     * A null token becomes an empty header value; the user id is passed as given.
     */
    public static HttpURLConnection setHttpAuthenticateToken(
            HttpURLConnection conn, String sip_userid, String weiaPaas_token) {
        conn.setRequestProperty("X-API-USERID", sip_userid);
        conn.setRequestProperty("X-API-TOKEN",
                weiaPaas_token == null ? "" : weiaPaas_token);
        conn.setRequestProperty("X-API-UA", getUserAgent());

        return conn;
    }

    /**
     * Only sets the header; the caller must gzip the body itself, as runPostHttpJson and
     * writeHttpPostStream do.
     */
    public static HttpURLConnection setHttpUploadOpenGzip(
            HttpURLConnection conn) {
        conn.setRequestProperty("content-encoding", "gzip");
        return conn;
    }

    /**
     * Chooses a decoder from the exact lower-case Content-Encoding value. Returns null when
     * getInputStream throws, for example on an error status, or when a gzip body has no valid
     * header, since GZIPInputStream reads the header on construction.
     */
    public static InputStream getHttpAccpetEcoding(HttpURLConnection httpURLConnection) {
        InputStream httpStream;
        try {
            String encoding = httpURLConnection.getContentEncoding();
            if (encoding != null && "gzip".equals(encoding)) {
                httpStream = new GZIPInputStream(httpURLConnection.getInputStream());
            } else if (encoding != null && "deflate".equals(encoding)) {
                httpStream = new InflaterInputStream(httpURLConnection.getInputStream());
            } else {
                httpStream = httpURLConnection.getInputStream();
            }
        } catch (Exception e) {
            return null;
        }
        return httpStream;
    }

    /**
     * Builds a connection with fixed 20000 ms timeouts instead of caller-supplied ones.
     */
    public static HttpURLConnection getConnectionHelperByExport(
            String strUrl, Boolean isUploadFile, boolean isPost,
            String BOUNDARY_P) {

        HttpURLConnection httpConn = getConnectionHelperByExportBase(strUrl,
                isUploadFile, isPost, BOUNDARY_P, true);
        return setHttpDefaultTimerOut(httpConn, isPost);
    }

    public static HttpURLConnection getConnectionHelperByExport(
            String strUrl, Boolean isUploadFile, boolean isPost,
            String BOUNDARY_P, int connectionTimerOut,
            int connectionResponseTimerOut) {

        HttpURLConnection httpConn = getConnectionHelperByExportBase(strUrl,
                isUploadFile, isPost, BOUNDARY_P, true);
        // If the base returns null, these calls throw NullPointerException, which
        // getConnectionHelper catches and turns into a null result.
        httpConn.setConnectTimeout(connectionTimerOut);
        httpConn.setReadTimeout(connectionResponseTimerOut);
        return httpConn;
    }

    /**
     * Creates and configures an unopened connection: a GET with caching, or a POST with output and
     * a form or multipart content type. Returns null on any error, such as a malformed URL.
     */
    static HttpURLConnection getConnectionHelperByExportBase(String strUrl,
                                                             Boolean isUploadFile, boolean isPost, String BOUNDARY_P,
                                                             boolean isAddUserAgent) {
        HttpURLConnection conn = null;
        try {
            disableConnectionReuseIfNecessary();
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);

            conn.setInstanceFollowRedirects(true);

            if (isAddUserAgent)
                try {
                    conn.setRequestProperty("User-Agent", getUserAgent());
                } catch (Exception ex) {
                }
            // Asks the server to close the connection after this exchange.
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("Charset", "UTF-8");

            if (isPost) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);

                String requestMethod = "application/x-www-form-urlencoded"; // 表单提交
                // The multipart boundary is BOUNDARY_P as given, so a null boundary would appear
                // as the text "null".
                if (isUploadFile) {
                    requestMethod = "multipart/form-data;boundary="
                            + BOUNDARY_P; // 分块提交
                }
                conn.setRequestProperty("Content-Type", requestMethod);
            } else {
                conn.setRequestMethod("GET");
                conn.setUseCaches(true);
            }

        } catch (Exception e) {
            if (conn != null)
                try {
                    conn.disconnect();
                } catch (Exception e1) {
                    AppLogs.printException(e1);
                }
            conn = null;
        }

        return conn;
    }

    /**
     * One form field: a key with a value or, when IsFile is true, a key with a file path as the
     * value. An m_uploadMaxLenght above zero limits the upload to the file's last bytes.
     */
    public static class PostParameter {
        public PostParameter() {

        }

        public PostParameter(String Key_P, Object Value_P) {
            setPostData(Key_P, Value_P);
        }

        public PostParameter(String Key_P, Object Value_P, boolean IsFile_P) {
            setPostData(Key_P, Value_P, IsFile_P);
        }

        public PostParameter(String Key_P, Object Value_P, boolean IsFile_P,
                             long uploadMaxLenght) {
            setPostData(Key_P, Value_P, IsFile_P);
            m_uploadMaxLenght = uploadMaxLenght;
        }

        public void setPostData(String Key_P, Object Value_P) {
            setPostData(Key_P, Value_P, false);
        }

        public void setPostData(String Key_P, Object Value_P, Boolean IsFile_P) {
            this.Key = Key_P;
            this.Value = Value_P;
            this.IsFile = IsFile_P;
        }

        public Boolean IsFile = false;
        public String Key;
        public Object Value;
        public long m_uploadMaxLenght = 0;
    }

    /**
     * Ordered list of form fields. IsFile becomes true as soon as a file field is added and stays
     * true until Clear, and while it is true runPostHttp sends multipart.
     */
    public static class PostParameterArray {
        private ArrayList<PostParameter> list_P = new ArrayList<PostParameter>();
        public Boolean IsFile = false;

        public int getListSize() {
            return list_P == null ? 0 : list_P.size();
        }

        public PostParameterArray() {

        }

        public PostParameterArray(PostParameter post) {
            add_PostDate(post);
        }

        /**
         * Returns null for an out-of-range index instead of throwing.
         */
        public PostParameter getPostData(int position) {
            if (position > -1 && list_P.size() > 0
                    && position < list_P.size())
                return list_P.get(position);
            return null;
        }

        public PostParameterArray(PostParameter[] list_P2) {
            for (PostParameter post : list_P2) {
                add_PostDate(post);
            }
        }

        /**
         * Adding one file entry switches the whole array to multipart.
         */
        public void add_PostDate(PostParameter post) {
            list_P.add(post);
            if (post.IsFile == true) {
                IsFile = true;
            }
        }

        public void add_PostDate(String Key_P, Object Value_P) {
            add_PostDate(Key_P, Value_P, false);
        }

        public void add_PostDate(String Key_P, Object Value_P, Boolean isFile) {
            PostParameter parameter = new PostParameter();
            parameter.setPostData(Key_P, Value_P, isFile);
            if (isFile) {
                IsFile = true;
            }
            list_P.add(parameter);
        }

        public void Clear() {
            list_P.clear();
            IsFile = false;
        }

        public ArrayList<PostParameter> getParmesList() {
            return list_P;
        }

        /**
         * Returns a new array holding the same entries in list order.
         */
        public PostParameter[] toArray() {
            PostParameter[] list = new PostParameter[list_P.size()];
            for (int i = 0; i < list_P.size(); i++) {
                list[i] = list_P.get(i);
            }
            return list;
        }
    }

    /**
     * Compresses a byte array into gzip format in memory; returns null if compression throws.
     */
    public static byte[] gZipBytes(byte[] inputData) {
        byte[] outputData = null;

        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(byteOut);
            gzip.write(inputData);
            gzip.finish();
            gzip.close();
            outputData = byteOut.toByteArray();
            byteOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputData;
    }

    /**
     * 压缩GZip
     *
     * @param file         源文件路径
     * @param gzipFileName 压缩文件路径
     * @param max          大于0时只压缩文件末尾的max字节
     * @return 压缩文件路径，失败时返回空字符串
     */
    public static String compressGzipFile(String file, String gzipFileName,
                                           long max) {
        // Returns "" when FileManager finds no source file, so callers test for an empty path.
        String destPath = "";
        if (FileManager.getInstance().checkFile(file)) {
            try {
                File f = FileManager.getInstance().creatNewFile(gzipFileName);
                BufferedOutputStream out = new BufferedOutputStream(
                        new GZIPOutputStream(new FileOutputStream(f)));
                RandomAccessFile rf = new RandomAccessFile(file, "r");
                byte[] buf = new byte[2048];
                int receiveSize;
                // A positive max keeps only the tail of the file; a file shorter than max, such as
                // 3000 bytes with max 5000, is compressed whole.
                if (max > 0) {
                    // 获取文件的大小
                    if (rf.length() > max)
                        rf.seek(rf.length() - max);
                }
                receiveSize = rf.read(buf, 0, buf.length);
                while (receiveSize > 0) {
                    out.write(buf, 0, receiveSize);
                    receiveSize = rf.read(buf, 0, buf.length);
                }
                rf.close();
                out.close();
                // The absolute path of the finished gzip file is returned only after both streams
                // have closed.
                destPath = f.getAbsolutePath();

            } catch (Exception e) {
                AppLogs.printException(e);
                // Removes a partly written output file after a failure and returns "".
                try {
                    FileManager.getInstance().deleteFile(gzipFileName);
                } catch (Exception e1) {
                    AppLogs.printException(e1);
                }
                destPath = "";
            }

        }
        return destPath;
    }

    /**
     * Saves a Last-Modified value in shared preferences under a URL-prefix key.
     */
    public static void setLastModiefInfo(String key, String last) {
        SharePreferenceHelp sharePreferenceHelp = SharePreferenceHelp
                .getInstance(WeiHuaPaaSInterface.getAppContext());
        sharePreferenceHelp.setStringValue(key, last);
    }

    /**
     * Returns the value saved under that key by setLastModiefInfo.
     */
    public static String getLastModiefInfo(String key) {
        SharePreferenceHelp sharePreferenceHelp = SharePreferenceHelp
                .getInstance(WeiHuaPaaSInterface.getAppContext());
        return sharePreferenceHelp.getStringValue(key);
    }

    /**
     * Set by setTimerOut; once it is true, runGetHttp and runPostHttp keep the chosen timeouts.
     */
    boolean isSetTimerOut = false;
    /**
     * Connect timeout in milliseconds, scaled in getConnectionHelper when upload gzip is on.
     */
    int connectionTimerOut = g_networkDefaultTimeout;
    int connectionResponseTimerOut = g_networkDefaultTimeout;
    /**
     * When false, explanHttpResponse and the proxy retry check only the status and never read
     * bodies.
     */
    public boolean isGetResultData = true;
    /**
     * When true, runGetHttp strips <br/> tags and line breaks from bodies read in the proxy retry.
     */
    public boolean m_resultReplayEntry = true;
    /**
     * Makes getConnectionHelper add the "x-api-style: json" header.
     */
    public boolean m_resultJson = false;
    /**
     * Makes getConnectionHelper ask for gzip or deflate responses.
     */
    public boolean m_downOpenGzip = false;
    /**
     * Gzips upload bodies and enlarges timeouts in getConnectionHelper.
     */
    public boolean m_uploadOpenGzip = false;
    public String m_Last_Modified = null;
}
