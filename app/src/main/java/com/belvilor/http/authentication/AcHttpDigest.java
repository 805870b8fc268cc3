/*
 * Produces the value of a Digest Authorization header for a POST request with the fixed realm and
 * qop "auth". buildDigest strips quotes from the inputs and joins them: A1 is
 * appId:realm:password, A2 is POST:uri, and the response is
 * md5(md5(A1):nonce:nc:cnonce:qop:md5(A2)). The Type chosen at construction only decides whether
 * the identity is sent as username or appId. The header then carries realm, nonce, uri, response,
 * cnonce, opaque, qop and nc.
 */
package com.belvilor.http.authentication;

import com.belvilor.http.util.HttpMD5;
import com.belvilor.http.util.HttpStringUtil;

import lib.common.base.util.log.LogUtil;

import java.io.UnsupportedEncodingException;

public class AcHttpDigest implements HttpDigest {

    /**
     * Set once by the constructor and compared with USER in buildDigest, so any other value, null
     * included, names the identity field appId.
     */
    private Type type;

    private static final String METHOD = "POST";

    private static final String REALM = "acme";

    public enum Type {
        USER,
        APP;
    }

    public AcHttpDigest(Type type) {
        this.type = type;
    }

    /**
     * Builds A2 for the given qop: "auth" gives POST:uri, "auth-int" also appends the md5 of the
     * body read as UTF-8, and any other qop yields an empty string. buildDigest always passes
     * "auth" with null content, so the body branch is not reached from it.
     */
    private String firstA2(String qop, String uri, byte[] content) {
        String firstA2 = "";

        if ("auth".equals(qop)) {
            firstA2 = HttpStringUtil.appendStr(METHOD, ":", uri);
        } else if ("auth-int".equals(qop)) {

            String contentStr;
            try {
                contentStr = new String(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                contentStr = new String(content);
            }

            firstA2 = HttpStringUtil.appendStr(METHOD, ":", uri, ":", HttpMD5.md5(contentStr));
        }

        return firstA2;
    }

    /**
     * appid:realm:password
     *
     * @param appId    appid
     * @param realm    域
     * @param password 密码
     * @return A1
     */
    private String generateA1(String appId, String realm, String password) {
        // The realm gets its leading colon before the join, so appId a, realm r and password p
        // give the A1 string a:r:p.
        return HttpStringUtil.appendStr(unquote(appId),
                new StringBuilder(":").append(unquote(realm)).toString(), ":", unquote(password));
    }

    /**
     * md5
     *
     * @param appId    appid
     * @param realm    域
     * @param password 密码
     * @return md5
     */
    private String generateMD5(String appId, String realm, String password) {
        return HttpMD5.md5(generateA1(appId, realm, password));
    }

    /**
     * @param appId    appid
     * @param realm    域
     * @param nonce    nonce
     * @param uri      执行命令
     * @param qop      qop
     * @param nc       nc
     * @param cnonce   cnonce
     * @param password 密码
     * @param content  请求内容
     * @return 验证
     */
    private String generateResponse(String appId, String realm, String nonce, String uri,
                                    String qop, String nc, String cnonce, String password, byte[] content) {

        return HttpMD5.md5(HttpStringUtil.appendStr(generateMD5(appId, realm, password), ":",
                generateSame(nonce, nc, cnonce, qop), ":", HttpMD5.md5(firstA2(qop, uri, content))));
    }

    // nonce:nc:cnonce:qop
    private String generateSame(String nonce, String nc, String cnonce, String qop) {
        // Quotes are stripped from nonce, cnonce and qop but not from nc.
        return HttpStringUtil.appendStr(unquote(nonce), ":", nc, ":", unquote(cnonce), ":", unquote(qop));
    }

    private String unquote(String value) {
        return value.replace("\"", "");
    }

    @Override
    public String buildDigest(String appId, String password, String nonce, String opaque, String uri) {
        String reqOpaque;
        String reqAuth = REALM;
        String respose;
        String cNonce;
        String reqNUm;
        String qop = "auth";
        // When the challenge has no opaque, a random block takes its place so the header still
        // carries an opaque value.
        reqOpaque = HttpStringUtil.isEmpty(opaque) ? HttpStringUtil.randomDigestBlock() : opaque;
        // The same fixed value serves as both cnonce and nc, so every header built here sends
        // nc=00000001.
        cNonce = "00000001";
        reqNUm = cNonce;
        respose = generateResponse(appId, reqAuth, nonce, uri,
                qop, reqNUm, cNonce, password, null);

        StringBuilder builder = new StringBuilder("Digest");
        builder.append(this.type == Type.USER ? " username=" : " appId=").append(appId)
                .append(",realm=").append(reqAuth);
        builder.append(", nonce =").append(nonce).append(",uri=").append(uri);
        builder.append(",response=").append(respose).append(",cnonce=").append(cNonce);
        builder.append(",opaque=");
        builder.append(reqOpaque);
        builder.append(",qop=");
        builder.append(qop);
        builder.append(",nc=");
        builder.append(reqNUm);


        LogUtil.debug("Digest: uri=" + uri);
        return builder.toString();
    }
}
