/*
 * Plays the Android system's side of a Robolectric run that the start command drives. setUp() must
 * run first: it registers the devices, packages, media store, sensor, location providers and
 * clipboard that the other methods rely on. After that the flow has two halves that share static
 * state. received() and the Prompts shadow record what the app asks for: a picker or camera
 * intent, a WeChat share, a permission prompt. call() then answers the waiting item and clears it,
 * so each one is answered at most once. decode() parses MP4 boxes and serves both the MediaPlayer
 * info provider and the Decoder shadow.
 */
package com.bratetia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The phone's system as the start command plays it. setUp() gives the phone the standard parts
 * Robolectric leaves out: a back and a front camera with camcorder profiles, a settings app and a
 * browser, a media decoder (MP4 files: MediaPlayer plays one for its length, MediaMetadataRetriever
 * reads its duration and size and gives a frame of that size), the media store, an accelerometer,
 * GPS and network location; the apps of -Dapps=PKG[:SCHEME…],… (each signed) and the text of
 * -Dclipboard=TEXT. call() plays the system's part of a run's calls: permission prompts, the pickers
 * and cameras the app starts for a result, screenshots, shakes and positions, and WeChat's answer.
 */
final class StartSystem {

    /**
     * received() checks an intent's action for an exact match in this list; it tells capture
     * actions apart from pickers by the word "CAPTURE" in the action.
     */
    private static final List<String> PICKERS = Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK,
            Intent.ACTION_OPEN_DOCUMENT, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE);
    /** The picker or camera waiting for the user, and the activity that started it. */
    private static Intent picker;
    /**
     * Only one picker is held at a time; a new one replaces the older one without answering it.
     */
    private static Activity pickerStarter;
    /** The permission prompt waiting for the user, its activity, and the user's answer once given. */
    private static ShadowActivity.PermissionsRequest prompt;
    private static Activity promptActivity;
    /**
     * grant stays null until the first `permissions` call. After that, each new prompt is answered
     * automatically with the last answer given.
     */
    private static Boolean grant;
    /**
     * Set.add returns true only the first time a permission is denied, so answer() can tell a
     * first denial from a repeated one.
     */
    private static final Set<String> deniedOnce = new HashSet<>();
    /**
     * shake() needs this sensor, which only setUp() creates.
     */
    private static Sensor accelerometer;
    /** The last share the app sent to WeChat, until `wechat` answers it. */
    private static Intent wechatShare;

    /**
     * The steps are independent, but all of them must be done before call() or received() is used;
     * key generation in install() can throw.
     */
    static void setUp() throws GeneralSecurityException, IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Each row holds the quality, the video width, the video height and the video bit rate;
        // QUALITY_HIGH repeats the 1080p size.
        int[][] profiles = {{CamcorderProfile.QUALITY_LOW, 176, 144, 192000}, {CamcorderProfile.QUALITY_480P, 720, 480, 2500000},
                {CamcorderProfile.QUALITY_720P, 1280, 720, 12000000}, {CamcorderProfile.QUALITY_1080P, 1920, 1080, 17000000},
                {CamcorderProfile.QUALITY_HIGH, 1920, 1080, 17000000}};
        // Id 0 is the back camera and id 1 the front camera; both get the same five profiles.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            for (int[] profile : profiles) {
                // Only the bit rate, width and height come from the row; every profile records 30
                // fps H.264 in MPEG-4 with 48 kHz stereo AAC audio.
                ShadowCamcorderProfile.addProfile(id, profile[0], ShadowCamcorderProfile.createProfile(30, profile[0],
                        MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, profile[3], 30, profile[1],
                        profile[2], MediaRecorder.AudioEncoder.AAC, 96000, 48000, 2));
            }
        }
        // The settings app only answers package: URIs, and the browser only answers http and
        // https.
        install("com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        install("com.android.browser", Intent.ACTION_VIEW, "http", "https");
        for (String entry : System.getProperty("apps", "").split(",")) {
            String[] parts = entry.trim().split(":");
            if (!parts[0].isEmpty()) {
                install(parts[0], Intent.ACTION_VIEW, Arrays.copyOfRange(parts, 1, parts.length));
            }
        }
        // The player's data source string is read by reflection and decoded as MP4. A source that
        // is not MP4 returns null, and the duration is passed in ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long[] media = decode(ReflectionHelpers.getField(source, "dataSource"));
            return media == null ? null : new ShadowMediaPlayer.MediaInfo((int) media[0], 0);
        });
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        // Both providers are enabled so that the two simulated locations in locate() reach
        // listeners.
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        String clipboard = System.getProperty("clipboard");
        if (clipboard != null) {
            app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, clipboard));
        }
    }

    /** Installs the package with a launcher activity that also answers action for the schemes
     *  (for no scheme: action without data), signed as every installed app is. */
    private static void install(String pkg, String action, String... schemes) throws GeneralSecurityException, IOException {
        // The first step registers the package, which the next line needs in order to fetch its
        // mutable info for signing.
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        sign(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // DEFAULT is needed because an implicit startActivity adds that category, and BROWSABLE is
        // needed for links. A filter without schemes matches only intents that carry no data.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The package's signing certificate: self-signed, with a key made here for it. */
    private static void sign(PackageInfo info) throws GeneralSecurityException, IOException {
        // A new key pair is made for each package, so no two installed packages share a signature.
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
        generator.setSerialNumber(new ASN1Integer(System.currentTimeMillis()));
        // Issuer and subject are the same name, which makes the certificate self-signed under
        // CN=package name.
        generator.setIssuer(new X500Name("CN=" + info.packageName));
        generator.setSubject(new X500Name("CN=" + info.packageName));
        generator.setStartDate(new Time(new Date()));
        // 25 years is 25 × 365 × 86,400,000 = 788,400,000,000 ms. The L suffix keeps the product
        // from overflowing int.
        generator.setEndDate(new Time(new Date(System.currentTimeMillis() + 25 * 365 * 86_400_000L)));
        // The algorithm inside the to-be-signed part has to match the outer algorithm that is
        // paired with the signature below.
        generator.setSignature(algorithm);
        generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        TBSCertificate certificate = generator.generateTBSCertificate();
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withECDSA");
        signer.initSign(keys.getPrivate());
        signer.update(certificate.getEncoded());
        // X.509 lays out a certificate as a sequence of the signed part, its algorithm and the
        // signature bits; the DER bytes of that sequence become the package signature.
        Signature signature = new Signature(new DERSequence(new ASN1Encodable[] {certificate, algorithm,
                new DERBitString(signer.sign())}).getEncoded());
        // Filling both the old signatures array and signingInfo lets either API see the same
        // certificate.
        info.signatures = new Signature[] {signature};
        // The arguments are scheme version 2, one signer, that signer's public key and no signing
        // history.
        info.signingInfo = new SigningInfo(2, List.of(signature), List.of(keys.getPublic()), null);
    }

    /** Plays the system's part of a call; false for a kind that is not the system's. */
    static boolean call(String kind, String arg, Activity top) throws IOException {
        switch (kind) {
            case "permissions":
                // Any text other than "grant" counts as a denial. The answer is kept so that later
                // prompts are answered by Prompts as soon as they appear.
                grant = "grant".equals(arg.trim());
                if (prompt != null) {
                    answer();
                } else {
                    System.out.println("[start] no permission prompt is waiting; the next ones are answered " + arg);
                }
                break;
            case "pick": pick(arg.trim()); break;
            case "screenshot": screenshot(top); break;
            case "shake": shake(); break;
            // The argument is latitude and longitude separated by whitespace, such as "48.85
            // 2.35".
            case "location": locate(arg.trim().split("\\s+")); break;
            case "wechat": wechat(arg.trim()); break;
            // Returning false lets the caller offer the command to other handlers.
            default: return false;
        }
        return true;
    }

    /** Keeps a picker or camera the app started for a result until `pick` answers it, and a share
     *  sent to WeChat until `wechat` does. */
    static void received(Activity top, Intent intent) {
        // The intent must name WeChat's package and carry the send-message command type; a missing
        // extra reads as 0 and does not match. A newer share replaces an unanswered one.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                && intent.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            wechatShare = intent;
            System.out.println("[start] WeChat shows the share (answer: wechat ok|cancel|fail)");
        }
        if (PICKERS.contains(intent.getAction())) {
            picker = intent;
            pickerStarter = top;
            System.out.println("[start] the system shows its " + (intent.getAction().contains("CAPTURE") ? "camera" : "picker")
                    + " (answer: pick FILE or pick cancel)");
        }
    }

    /** WeChat's answer to the last share: a response with its transaction, sent as WeChat sends
     *  it (the SDK's channel, from WeChat's package) to the app's WXEntryActivity. */
    private static void wechat(String answer) {
        // The share is cleared before the null check, so the same share can never be answered
        // twice.
        Intent share = wechatShare;
        wechatShare = null;
        if (share == null) {
            System.out.println("[start] no share to WeChat is waiting");
            return;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Copying the request's transaction lets the app match the response to the share it sent.
        resp.transaction = share.getStringExtra("_wxapi_basereq_transaction");
        // "ok" maps to success and "cancel" to a user cancel; any other word is a failed send with
        // a fixed error text.
        resp.errCode = answer.equals("ok") ? BaseResp.ErrCode.ERR_OK
                : answer.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_SENT_FAILED;
        resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED ? "发送失败" : null;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The response goes back to the package named in the share, which is the sender.
        args.targetPkgName = share.getStringExtra("_mmessage_appPackage");
        args.content = share.getStringExtra("_mmessage_content").replace("sendreq", "sendresp");
        args.launchMode = 0; // WeChat, in front, starts it directly (not through a PendingIntent)
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The token marks the bundle as an answer to a message.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        System.out.println("[start] WeChat answers " + resp.transaction + " with " + resp.errCode);
        // Overriding only getPackageName makes the SDK send the intent as if WeChat sent it, while
        // everything else comes from the application context.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
            }
        }, args);
    }

    /** The system's permission prompt: kept until `permissions` answers it, then answered as told. */
    @Implements(Activity.class)
    public static class Prompts extends ShadowActivity {
        @Implementation
        @Override
        protected void requestPermissions(String[] permissions, int requestCode) {
            // super records the request first, so getLastRequestedPermission returns this request.
            // A prompt that is still waiting is replaced.
            super.requestPermissions(permissions, requestCode);
            prompt = getLastRequestedPermission();
            promptActivity = realActivity;
            System.out.println("[start] the system asks the user for " + Arrays.toString(permissions));
            if (grant != null) {
                // Posting to the main looper answers the prompt after requestPermissions has
                // returned, as the real dialog does asynchronously.
                new Handler(Looper.getMainLooper()).post(StartSystem::answer);
            }
        }
    }

    /** Answers the waiting prompt; a permission denied once may be explained before it is asked
     *  again, one denied twice is not asked for again (shouldShowRequestPermissionRationale). */
    private static void answer() {
        // Both prompt and grant must be non-null here. call() checks the prompt and Prompts checks
        // grant; a null grant would fail when it is unboxed.
        String[] permissions = prompt.requestedPermissions;
        int[] results = new int[permissions.length];
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (String permission : permissions) {
            if (grant) {
                app.grantPermissions(permission);
            } else {
                app.denyPermissions(permission);
                // The rationale flag is true after a first denial and false after any later one,
                // which matches "don't ask again". Granting a permission does not clear it from
                // deniedOnce.
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                        .setShouldShowRequestPermissionRationale(permission, deniedOnce.add(permission));
            }
        }
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        System.out.println("[start] the user " + (grant ? "allows " : "denies ") + Arrays.toString(permissions));
        int requestCode = prompt.requestCode;
        // The prompt is cleared before the result is dispatched, so a request made from
        // onRequestPermissionsResult is kept and not erased. The who-prefix sends the result to
        // that callback instead of onActivityResult.
        prompt = null;
        // the prompt's activity result, as the system returns it (the activity then takes new prompts)
        shadowOf(promptActivity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Answers the waiting picker or camera with the file (a media store URI; for a capture, written
     *  to the app's output URI), or with a cancel. */
    private static void pick(String path) throws IOException {
        // The picker is taken and cleared first, so a second `pick` finds nothing waiting.
        Intent request = picker;
        picker = null;
        if (request == null) {
            System.out.println("[start] no picker or camera is waiting");
            return;
        }
        Intent result = null;
        if (!"cancel".equals(path)) {
            // A relative path is resolved against the working directory of the run.
            File file = new File(path).getAbsoluteFile();
            Uri uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
            if (uri != null) {
                try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                uri = store(file);
            }
            // The read-grant flag lets the receiving app open the returned URI.
            result = new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        System.out.println("[start] the user picks " + (result == null ? "nothing (cancel)" : result.getData()));
        // The result is delivered to the activity that started the picker, matched to its request
        // intent.
        shadowOf(pickerStarter).receiveResult(request, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /** Adds the file to the media store as the system does for a new picture, video or file. */
    private static Uri store(File file) {
        // The type is guessed from the extension: "photo.jpg" gives image/jpeg and the Images
        // collection, while an unknown extension gives null and the Files collection.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This mode reads only the bounds and no pixels. For a file that is not an image, the size
        // stays negative, and Math.max stores 0 for it.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, type);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.WIDTH, Math.max(bounds.outWidth, 0));
        row.put(MediaStore.MediaColumns.HEIGHT, Math.max(bounds.outHeight, 0));
        // DATE_TAKEN is stored in milliseconds and DATE_ADDED in seconds, the units MediaStore
        // uses for these columns.
        row.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri collection = type == null ? MediaStore.Files.getContentUri("external")
                : type.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : type.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : type.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(collection, row);
    }

    /** Saves a PNG of the top screen under Pictures/Screenshots and adds it to the media store. */
    private static void screenshot(Activity top) throws IOException {
        // The name is built from the current time; the US locale keeps the digits ASCII.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots/Screenshot_"
                + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".png");
        StartApp.savePng(top.getWindow().getDecorView(), file);
        System.out.println("[start] the system saves a screenshot " + file + " as " + store(file));
    }

    /** 400 ms of accelerometer samples, every 20 ms, swinging ±15 m/s² sideways. */
    private static void shake() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        long start = SystemClock.elapsedRealtimeNanos();
        // 20 samples at 20 ms steps cover 400 ms, and the timestamps run in nanoseconds,
        // 20,000,000 apart. x alternates between +15 and −15, y stays at 2, and z stays near
        // gravity at 9.8. Events reach the registered listeners at once.
        for (int i = 0; i < 20; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {i % 2 == 0 ? 15f : -15f, 2f, 9.8f}).setTimestamp(start + i * 20_000_000L).build());
        }
    }

    /** The GPS and the network provider report the position. */
    private static void locate(String[] position) {
        ShadowLocationManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            // Fewer than two numbers, or text that is not a number, throws out of call().
            location.setLatitude(Double.parseDouble(position[0]));
            location.setLongitude(Double.parseDouble(position[1]));
            // GPS reports 5 m accuracy and network 30 m. Both the wall-clock time and the elapsed
            // realtime are set, so checks on how old a fix is find it fresh.
            location.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 30);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            manager.simulateLocation(location);
        }
    }

    /** The duration (ms), width and height (0 without a video track) of the MP4 (ISO media) file at a
     *  path or URI; null when it is none or can't be read. */
    static long[] decode(String source) {
        // Three kinds of source are read: a path starting with "/" as a file, a content: URI
        // through the resolver, and anything else as a URL. The whole stream is read into memory.
        try (InputStream in = source.startsWith("/") ? new FileInputStream(source) : source.startsWith("content:")
                ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(source))
                : new URL(source).openStream()) {
            // A duration of −1 means no movie header was found, which returns null. A read error,
            // a malformed URL, a bad box or a zero timescale also gives null through the catch.
            long[] media = {-1, 0, 0};
            boxes(ByteBuffer.wrap(in.readAllBytes()), 0, Integer.MAX_VALUE, media);
            return media[0] < 0 ? null : media;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Reads the boxes from..to: the movie header's duration, a video track header's size. */
    private static void boxes(ByteBuffer in, int from, int to, long[] media) {
        // Each box starts with a big-endian 32-bit size and a four-character type. The range is
        // clipped to the buffer, so the Integer.MAX_VALUE passed by decode ends up at the data
        // length.
        to = Math.min(to, in.limit());
        for (int at = from; at + 8 <= to; ) {
            long size = in.getInt(at) & 0xffffffffL;
            // Size 1 means a 64-bit size follows the type, and size 0 means the box runs to the
            // end of the range. For example, 0x00000020 "moov" holds children from at+8 to at+32.
            size = size == 1 ? in.getLong(at + 8) : size == 0 ? to - at : size;
            String type = new String(in.array(), at + 4, 4, StandardCharsets.US_ASCII);
            // A size that is too small or runs past the range stops this level only; the caller's
            // loop carries on after the parent box.
            if (size < 8 || at + size > to) {
                return;
            }
            int end = (int) (at + size);
            // Only moov and trak are entered; every other box, including mdia, is skipped whole.
            if (type.equals("moov") || type.equals("trak")) {
                boxes(in, at + 8, end, media);
            } else if (type.equals("mvhd")) {
                // Version 1 stores the timescale at +28 and a 64-bit duration at +32, while
                // version 0 stores them at +20 and +24. For example, a duration of 3000 at
                // timescale 600 gives 3000×1000/600 = 5000 ms.
                boolean wide = in.get(at + 8) == 1;
                long duration = wide ? in.getLong(at + 32) : in.getInt(at + 24) & 0xffffffffL;
                media[0] = duration * 1000 / in.getInt(at + (wide ? 28 : 20));
            } else if (type.equals("tkhd") && in.getInt(end - 8) != 0) {
                media[1] = in.getInt(end - 8) >>> 16;
                media[2] = in.getInt(end - 4) >>> 16;
            }
            at = end;
        }
    }

    /** The media decoder as far as MediaMetadataRetriever reads an MP4 file. */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        /**
         * setDataSource fills this field, and the other methods assume it was called first.
         */
        private long[] media;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            // A source that is not MP4, or cannot be read, throws the same way the real retriever
            // does when it fails.
            if ((media = decode(path)) == null) {
                throw new IllegalArgumentException("setDataSource failed: " + path);
            }
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            // The URI string goes through decode's content: branch, so the context argument is not
            // needed.
            setDataSource(uri.toString());
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // A file counts as video only when a track reported a width, so an audio-only file
            // gives "audio/mp4" and no video keys.
            boolean video = media[1] > 0;
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(media[0]);
                case MediaMetadataRetriever.METADATA_KEY_MIMETYPE: return video ? "video/mp4" : "audio/mp4";
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return video ? "yes" : null;
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return video ? String.valueOf(media[1]) : null;
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return video ? String.valueOf(media[2]) : null;
                default: return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // Any time and option give a blank ARGB bitmap at the video's size.
            return media[1] > 0 ? Bitmap.createBitmap((int) media[1], (int) media[2], Bitmap.Config.ARGB_8888) : null;
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }

    /** The system's media store as far as the app and these calls use it: rows of files of this
     *  machine (kept in memory), by collection (content://media/external/images/media, …). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are keyed by item path, such as /external/images/media/3, in insertion order, so
         * reversing the keys puts the newest first. lastId is shared by all collections, which
         * keeps ids unique across them.
         */
        private final Map<String, ContentValues> rows = new LinkedHashMap<>();
        private long lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The copy keeps later changes to the caller's values out of the stored row.
            ContentValues row = new ContentValues(values);
            if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                // A row inserted with a relative path and a display name instead of a file path
                // gets a file under external storage. Its folders are made so the app can open the
                // new URI for writing.
                File file = new File(Environment.getExternalStorageDirectory(), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                        + "/" + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
                file.getParentFile().mkdirs();
                row.put(MediaStore.MediaColumns.DATA, file.getPath());
            }
            // The pre-increment makes the first id 1.
            row.put(MediaStore.MediaColumns._ID, ++lastId);
            Uri item = ContentUris.withAppendedId(uri, lastId);
            rows.put(item.getPath(), row);
            getContext().getContentResolver().notifyChange(item, null);
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null projection falls back to five basic columns. A requested column that the row
            // lacks is filled with null.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE});
            List<String> newestFirst = new ArrayList<>(rows.keySet());
            Collections.reverse(newestFirst);
            for (String path : newestFirst) {
                // The URI matches an item path exactly or a collection path that is the item's
                // parent. Querying /external/images/media returns every image row, newest first.
                if (path.equals(uri.getPath()) || path.substring(0, path.lastIndexOf('/')).equals(uri.getPath())) {
                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    for (String column : cursor.getColumnNames()) {
                        builder.add(rows.get(path).get(column));
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only item URIs have a type; a collection URI returns null.
            ContentValues row = rows.get(uri.getPath());
            return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            ContentValues row = rows.get(uri.getPath());
            if (row == null) {
                throw new FileNotFoundException(uri.toString());
            }
            // The file at the row's stored path is opened in the parsed mode, for example "r" or
            // "w". A URI with no row throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // The values are merged into an existing item row, and the count of changed rows, 0 or
            // 1, is returned.
            ContentValues row = rows.get(uri.getPath());
            if (row != null) {
                row.putAll(values);
            }
            return row == null ? 0 : 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deleting removes only the row; the file on disk stays.
            return rows.remove(uri.getPath()) == null ? 0 : 1;
        }
    }
}
