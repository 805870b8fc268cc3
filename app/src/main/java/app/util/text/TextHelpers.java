/*
 * Static helpers, each running a short fixed sequence of steps: string and builder concatenation,
 * small integer and floating-point arithmetic, registering algorithm names with a BouncyCastle
 * ConfigurableProvider, ASN.1 encoding and decoding, and passing messages to loggers or listeners.
 * No state is shared between calls, and every method acts only on its arguments. Many methods
 * change a caller-supplied StringBuilder, StringBuffer, List or map and leave it changed after
 * returning. Several registration helpers return a new StringBuilder so the caller can go on
 * building the next mapping string. Where a builder is appended to before toString() reads it, the
 * order of the two steps decides the text that is produced.
 */
package app.util.text;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.bouncycastle.asn1.ASN1EncodableVector;
import com.belvilor.http.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.belvilor.http.bouncycastle.asn1.ASN1OctetString;
import com.belvilor.http.bouncycastle.asn1.ASN1Sequence;
import com.belvilor.http.bouncycastle.asn1.ASN1TaggedObject;
import com.belvilor.http.bouncycastle.asn1.DERSequence;
import com.belvilor.http.bouncycastle.crypto.CipherParameters;
import com.belvilor.http.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import com.belvilor.http.bouncycastle.math.ec.ECFieldElement;
import com.belvilor.http.bouncycastle.pqc.crypto.qtesla.CommonFunction;
import com.belvilor.http.bouncycastle.util.Arrays;
import com.huawei.secure.android.common.encrypt.utils.b_2;
import com.tencent.mm.opensdk.utils.Log;

import d.c.b.a4.r;
import d.c.b.a4.w1;
import d.c.b.a4.x1;
import d.c.b.c2;

import e.k.e.c$h;
import e.k.e.f.i_2;
import e.k.f.c_2;
import e.k.f.e_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.mp4parser.aj.lang.JoinPoint;
import org.mp4parser.muxer.tracks.h264.parsing.read.CAVLCReader;
import org.mp4parser.support.RequiresParseDetailAspect;
import org.xmlpull.v1.XmlPullParser;

public class TextHelpers {
    /**
     * String concatenation calls uri.toString(), so a null uri produces the text "null" instead of
     * throwing.
     */
    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * The arithmetic is done in long and wraps silently on overflow; for example a=Long.MAX_VALUE
     * and b=2 gives a negative product before c and d are added.
     */
    public static long multiplyAddLongs(long a, long b, long c, long d) {
        return a * b + c + d;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * The passed r is added to list before a new r is built from type and size, so the list holds
     * the old instance and the caller gets a separate new one.
     */
    public static r addAndWrapRequest(List list, r r, x1.b_2 type, x1.a size) {
        list.add(r);
        return new r(type, size);
    }

    public static String concatOid(String prefix, ASN1ObjectIdentifier oid, String suffix) {
        return prefix + oid + suffix;
    }

    public static String concatIoException(String prefix, IOException e) {
        return prefix + e;
    }

    public static String concatObject(String prefix, Object obj) {
        return prefix + obj;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat4(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * Multiplication comes before the truncating division. For value=7, multiplier=3, div=2,
     * offset=1 this gives 21/2=10, plus 1 is 11, whereas 7/2*3+1 would give 10. A div of zero
     * throws ArithmeticException, and value*multiplier can overflow int before the division.
     */
    public static int scaleAndOffset(int value, int multiplier, int div, int offset) {
        return value * multiplier / div + offset;
    }

    /**
     * The caller's builder keeps the appended text after return, and the returned string includes
     * any content the builder already held.
     */
    public static String appendIntChar(StringBuilder sb, int value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    public static String appendIntString(StringBuilder sb, int value, String s) {
        sb.append(value);
        sb.append(s);
        return sb.toString();
    }

    public static String appendLongChar(StringBuilder sb, long value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStringTwoChars(StringBuilder sb, String s, char c1, char c2) {
        sb.append(s);
        sb.append(c1);
        sb.append(c2);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * getPositionDescription reports the parser's current location, so this must be called while
     * the parser is still at the point being described.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String s) {
        sb.append(parser.getPositionDescription());
        sb.append(s);
        return sb.toString();
    }

    /**
     * The StringBuffer(String) constructor throws NullPointerException for a null initial, while a
     * null append writes "null".
     */
    public static StringBuffer newBufferWithAppend(String initial, String append) {
        return new StringBuffer(initial).append(append);
    }

    /**
     * The provider registration runs first, so if it throws, no builder is returned. The builder
     * seeded with keySource is for the caller's next entry.
     */
    public static StringBuilder registerOidAndBuild(ConfigurableProvider provider, String name, ASN1ObjectIdentifier oid, String mapping, String keySource) {
        provider.addAlgorithm(name, oid, mapping);
        return new StringBuilder().append(keySource);
    }

    public static StringBuilder registerAlgorithmAndBuild(ConfigurableProvider provider, String name, String mapping, String source) {
        provider.addAlgorithm(name, mapping);
        return new StringBuilder().append(source);
    }

    /**
     * store32 writes value into out at offset, and the returned value does not depend on that
     * write; for example a=1, b=2, c=4 returns 12.
     */
    public static int store32AndMultiply(byte[] out, int offset, int value, int a, int b, int c) {
        CommonFunction.store32(out, offset, value);
        return (a + b) * c;
    }

    /**
     * The two pairs are registered in order, n1 before n2, and an empty builder is returned for
     * further use.
     */
    public static StringBuilder registerTwoAlgorithms(ConfigurableProvider provider, String n1, String m1, String n2, String m2) {
        provider.addAlgorithm(n1, m1);
        provider.addAlgorithm(n2, m2);
        return new StringBuilder();
    }

    public static StringBuilder newBuilderWith(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder buildStringIntString(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder buildStringIntStringIntString(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder buildStringLongString(String a, long b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder buildPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Shifts v by v1, scales the result by v2 and offsets it by startValue; for example v=5, v1=2,
     * v2=0.5, startValue=10 gives 11.5.
     */
    public static double lerpDouble(double v, double v1, double v2, double startValue) {
        return (v - v1) * v2 + startValue;
    }

    /**
     * Unlike newBuilderJoined, seeding through the constructor throws NullPointerException when a
     * is null, instead of writing "null".
     */
    public static StringBuilder newBuilderFromParts(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static float lerpFloat(float v, float v1, float v2, float startValue) {
        return (v - v1) * v2 + startValue;
    }

    public static StringBuilder newBuilderJoined(String source, String s2, String s) {
        return new StringBuilder().append(source).append(s2).append(s);
    }

    /**
     * r goes into list and w into arrayList1, each before the fresh w1 is created and returned.
     */
    public static w1 addToBothLists(List list, r r, ArrayList arrayList1, w1 w) {
        list.add(r);
        arrayList1.add(w);
        return new w1();
    }

    /**
     * The OID text is appended to oidStr, and the whole builder content then serves as the
     * algorithm key mapped to name. A new builder seeded with mapping is returned.
     */
    public static StringBuilder registerOidAppendAlgorithm(StringBuilder oidStr, ASN1ObjectIdentifier bInfo, ConfigurableProvider provider, String name, String mapping) {
        oidStr.append(bInfo);
        provider.addAlgorithm(oidStr.toString(), name);
        return new StringBuilder().append(mapping);
    }

    /**
     * The current elements of seq are wrapped into one DERSequence and added to v. seq itself is
     * left as it is, so the caller should collect the next group in the returned empty vector.
     */
    public static ASN1EncodableVector appendDerSequence(ASN1EncodableVector seq, ASN1EncodableVector v) {
        v.add(new DERSequence(seq));
        return new ASN1EncodableVector();
    }

    /**
     * After base is appended, the builder's full content becomes the mapping registered for name
     * together with oid.
     */
    public static StringBuilder registerOidFromBuilder(StringBuilder builder, String base, ConfigurableProvider provider, String name, ASN1ObjectIdentifier oid) {
        builder.append(base);
        provider.addAlgorithm(name, oid, builder.toString());
        return new StringBuilder();
    }

    /**
     * intern() returns a shared canonical instance for equal identifiers. A string that is not a
     * valid dotted OID makes the constructor throw.
     */
    public static ASN1ObjectIdentifier toInternedOid(String s) {
        return new ASN1ObjectIdentifier(s).intern();
    }

    /**
     * For example a=1, b=2, c=4, d=5 gives (1+2)*4+5 = 17; the store32 write does not change the
     * result.
     */
    public static int store32ScaledSum(byte[] out, int offset, int value, int a, int b, int c, int d) {
        CommonFunction.store32(out, offset, value);
        return (a + b) * c + d;
    }

    /**
     * Computes x1² + x2 + a in the element's field. Each operation returns a new element, so the
     * inputs stay unchanged.
     */
    public static ECFieldElement squareAndAdd(ECFieldElement x1, ECFieldElement x2, ECFieldElement a) {
        return x1.square().add(x2).add(a);
    }

    /**
     * After keySource is appended, the builder's full content is registered as the mapping for
     * name.
     */
    public static StringBuilder registerAppendAlgorithm(StringBuilder builder, String keySource, ConfigurableProvider provider, String name, String base) {
        builder.append(keySource);
        provider.addAlgorithm(name, builder.toString());
        return new StringBuilder().append(base);
    }

    /**
     * A new instance is handed to inputStream.a, and that same instance is then returned.
     */
    public static com.tencent.tmsbeacon.pack.a.a_2 readStructFrom(com.tencent.tmsbeacon.pack.a inputStream) {
        com.tencent.tmsbeacon.pack.a.a_2 result = new com.tencent.tmsbeacon.pack.a.a_2();
        inputStream.a(result);
        return result;
    }

    /**
     * Both strings are appended before toString(), so the registered mapping is the builder's
     * earlier content followed by source1 and then s.
     */
    public static StringBuilder registerTwoAppendAlgorithm(StringBuilder sb, String source1, String s, ConfigurableProvider provider, String v4) {
        sb.append(source1);
        sb.append(s);
        provider.addAlgorithm(v4, sb.toString());
        return new StringBuilder();
    }

    public static String appendExceptionLabel(RecyclerView r, StringBuilder e2) {
        e2.append(r.exceptionLabel());
        return e2.toString();
    }

    /**
     * The aspect's before advice runs for joinPoint first, so an exception thrown there stops the
     * builder from being created.
     */
    public static StringBuilder aspectBeforeNewBuilder(JoinPoint joinPoint, String source) {
        RequiresParseDetailAspect.aspectOf().before(joinPoint);
        return new StringBuilder(source);
    }

    /**
     * The element count is appended as decimal text after any existing builder content.
     */
    public static String appendSequenceSize(ASN1Sequence seq, StringBuilder builder) {
        builder.append(seq.size());
        return builder.toString();
    }

    public static void logTimestamp(int seqId, c$h logger) {
        // Results are discarded; only the null check on the logger has an effect.
        String.valueOf(seqId);
        SystemClock.elapsedRealtime();
        Objects.requireNonNull(logger);
    }

    public static String appendTagNumber(ASN1TaggedObject tag, StringBuilder builder) {
        builder.append(tag.getTagNo());
        return builder.toString();
    }

    /**
     * code, level and name are packed into a new e_2, which is passed to l.a.
     */
    public static void dispatchEvent(int code, String level, String name, c_2 l) {
        l.a(new e_2(code, level, name));
    }

    /**
     * getClass() gives the runtime class, so a subclass of CipherParameters shows its own fully
     * qualified name.
     */
    public static String appendParameterClassName(CipherParameters param, StringBuilder builder) {
        builder.append(param.getClass().getName());
        return builder.toString();
    }

    /**
     * The int values are autoboxed to Integer and stored as p1→cipher, hmac→p2, iv→keysize,
     * spec→p5. If two keys are equal, the later put wins; for example, if p1 equals iv, the final
     * value is keysize.
     */
    public static void putFourEntries(int cipher, HashMap mapParams, String p1, int p2, String hmac, int keysize, String iv, int p5, String spec) {
        mapParams.put(p1, cipher);
        mapParams.put(hmac, p2);
        mapParams.put(iv, keysize);
        mapParams.put(spec, p5);
    }

    /**
     * The concatenated result does not depend on the registration, but the registration still
     * happens first.
     */
    public static String registerAndConcat(ConfigurableProvider provider, String storeName, String keyAlgName, String source1, String s) {
        provider.addAlgorithm(storeName, keyAlgName);
        return source1 + s;
    }

    /**
     * getMessage() may be null, in which case "null" is appended. error is then passed to b_2.b as
     * the first argument and the builder text as the second.
     */
    public static void logErrorHuawei(Exception e2, StringBuilder builder, String error) {
        builder.append(e2.getMessage());
        b_2.b(error, builder.toString());
    }

    public static int sumFour(int p1, int p2, int p3, int p4) {
        return p1 + p2 + p3 + p4;
    }

    /**
     * error is used as the log tag, and the builder's full text, message included, as the log
     * text.
     */
    public static void logErrorTencent(Exception e, StringBuilder builder, String error) {
        builder.append(e.getMessage());
        Log.e(error, builder.toString());
    }

    public static String appendExceptionMessage(IOException e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    /**
     * The result of i_2.B(mc) is Base64-encoded using the android.util.Base64 flags. The builder's
     * whole content, including earlier text, is then appended to buffer.
     */
    public static void appendBase64Encoded(String mc, int flags, StringBuilder builder, StringBuffer buffer) {
        builder.append(Base64.encodeToString(i_2.B(mc), flags));
        buffer.append(builder.toString());
    }

    public static String appendClassName(Class cls, StringBuilder path) {
        path.append(cls.getName());
        return path.toString();
    }

    /**
     * nextSql is wrapped in a new c2.a and passed to client.c.
     */
    public static void submitWrapped(String nextSql, d.f.a.b_2 client) {
        client.c(new c2.a(nextSql));
    }

    /**
     * The index is computed in int with truncation before the 64-bit load; for example offset=3,
     * scale=8, denom=2 gives index 12. An index too close to the end of buf throws
     * ArrayIndexOutOfBoundsException.
     */
    public static long load64Scaled(int offset, int scale, int denom, byte[] buf) {
        return CommonFunction.load64(buf, offset * scale / denom);
    }

    public static String appendClassNameWith(Class cls, StringBuilder builder, String suffix) {
        builder.append(cls.getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendThrowableMessage(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    /**
     * The mapping registered under keyAlg and type is the concatenation algName + suffix.
     */
    public static void registerConcatAlgorithm(String algName, String suffix, ConfigurableProvider provider, String keyAlg, ASN1ObjectIdentifier type) {
        provider.addAlgorithm(keyAlg, type, algName + suffix);
    }

    /**
     * toString() includes the exception class name as well as the message, unlike getMessage().
     */
    public static String appendExceptionString(Exception exception, StringBuilder builder) {
        builder.append(exception.toString());
        return builder.toString();
    }

    /**
     * For example "AES", '/', "CBC" appends "AES/CBC" to the buffer.
     */
    public static void appendBufferCharString(StringBuffer stringBuffer, String algName, char separator, String params) {
        stringBuffer.append(algName);
        stringBuffer.append(separator);
        stringBuffer.append(params);
    }

    public static String appendObjectClassName(Object o, StringBuilder builder) {
        builder.append(o.getClass().getName());
        return builder.toString();
    }

    /**
     * The OID is appended first, so the builder's full text becomes the algorithm key, with
     * algName as its mapping.
     */
    public static void registerOidBuilderAlgorithm(StringBuilder builder, ASN1ObjectIdentifier type, ConfigurableProvider provider, String algName) {
        builder.append(type);
        provider.addAlgorithm(builder.toString(), algName);
    }

    public static String appendObjectClassNameWith(Object o, StringBuilder builder, String suffix) {
        builder.append(o.getClass().getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static void appendStringCharString(StringBuilder root, String algName, char separator, String ext) {
        root.append(algName);
        root.append(separator);
        root.append(ext);
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static void registerBuilderAlgorithm(StringBuilder builder, String mapping, ConfigurableProvider provider, String algName) {
        builder.append(mapping);
        provider.addAlgorithm(algName, builder.toString());
    }

    public static String concatIntString(String a, int name, String b) {
        return a + name + b;
    }

    /**
     * After both appends, the builder's full text is registered as the mapping for fullName.
     */
    public static void registerTwoBuilderAlgorithm(StringBuilder builder, String algName, String supportedALGs, ConfigurableProvider provider, String fullName) {
        builder.append(algName);
        builder.append(supportedALGs);
        provider.addAlgorithm(fullName, builder.toString());
    }

    public static String concatIntStringInt(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    public static void appendThreeStringsTo(StringBuilder builder, String algName, String supportedALGs, String fullName) {
        builder.append(algName);
        builder.append(supportedALGs);
        builder.append(fullName);
    }

    /**
     * For example a=2, b=3, c=4, d=1 gives (2+3)*4+1 = 21; int overflow wraps silently.
     */
    public static int scaleSum(int a, int b, int c, int d) {
        return (a + b) * c + d;
    }

    public static void appendFourStringsTo(StringBuilder builder, String mac, String target, String algName, String centerCipher) {
        builder.append(mac);
        builder.append(target);
        builder.append(algName);
        builder.append(centerCipher);
    }

    public static String concatFiveParts(String a, int b, String c, int d, String e) {
        return a + b + c + d + e;
    }

    /**
     * The label is built as start+width+end; for example "flag", 3, "]" gives "flag3]". Any
     * IOException from readBool is passed on to the caller.
     */
    public static boolean readBoolFlag(String start, int width, String end, CAVLCReader reader) throws IOException {
        return reader.readBool(start + width + end);
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * An index out of range makes getObjectAt throw, and an element that is not an octet string
     * makes getInstance throw. Arrays.clone gives the caller its own copy, so changing it does not
     * affect the sequence.
     */
    public static byte[] getOctetsAt(ASN1Sequence sequence, int index) {
        return Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(index)).getOctets());
    }
}
