/*
 * Bitmap helpers for decoding, downsampling, rotating by EXIF orientation, compressing to JPEG
 * size limits, saving, and inserting images into the media store. compressImageFile chains several
 * of them: it reads the EXIF rotation, decodes bounds to pick a sample size, decodes, rotates,
 * re-encodes to a size target and writes the file. loadImageBytes follows a similar route from a
 * content Uri through decodeSampledBitmap and compressToBytes. rotateBitmap, compressToBytes and
 * loadImageBytes recycle the bitmap they are given, so callers must not draw it afterwards.
 */
package chat.meme.inke.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.exifinterface.media.ExifInterface;

import chat.meme.inke.StreamingApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.fenvonor.meme.common.image.ImageLoader;

import app.media.model.PhotoInfo;

import app.scheduler.Schedulers;
import logging.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class ImageUtils {


    public static Bitmap decodeBase64Image(String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        try {
            // Only the PNG data-URI prefix is removed; any exception from decoding yields null,
            // and decodeByteArray itself returns null for bytes that are not an image.
            byte[] data = Base64.decode(base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects options to hold outWidth/outHeight from a bounds-only decode, and steps the factor
     * by 1 until both integer-divided sides fit. Example: 6000x4000 into 2560x2560 gives
     * 6000/2=3000, still too wide, then 6000/3=2000, so 3. BitmapFactory rounds the factor down to
     * a power of two, so the decoded image can still exceed the box (3 becomes 2, giving
     * 3000x2000).
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // smallest sample size that fits both dimensions into the requested bounds
            while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                inSampleSize++;
            }
        }
        Logger2.debug("%s , doImageUploadTask calculateInSampleSizeForLargest simplesize is %d", "MeMe-Moments", inSampleSize);
        return inSampleSize;
    }


    /**
     * @param isCreateNew 在meme目录下新建压缩后的文件
     */
    public static File compressImageFile(File source, boolean isCreateNew) {
        final int rotation = ImageUtils.getRotationForPath(source.getPath());
        // Work is done only when the image has EXIF rotation or is at least 2097152 bytes (2 MiB);
        // otherwise the source file is returned untouched.
        if (rotation != 0 || source.length() >= 2097152L) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth/outHeight without allocating pixels, which
            // calculateInSampleSize needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, 2560, 2560);
            options.inJustDecodeBounds = false;
            // A null decode result makes rotateBitmap throw NullPointerException; when rotation
            // creates a new bitmap, the decoded one is recycled.
            Bitmap bitmap = ImageUtils.rotateBitmap(rotation, BitmapFactory.decodeFile(source.getPath(), options));
            // The result is written at quality 100 below, so the size on disk comes from that
            // encode rather than from this 2048 KB pass.
            bitmap = ImageUtils.compressBitmapToSize(bitmap, 2048);
            if (isCreateNew) {
                // The new copy goes into a "meme" folder under the app's external cache directory
                // and keeps the source's file name.
                File meme = new File(StreamingApplication.getInstance2().getExternalCacheDir(), "meme");
                if (!meme.exists()) {
                    meme.mkdir();
                }
                String path = meme + "/" + source.getName();
                ImageUtils.saveBitmap(bitmap, path, 100);
                source = new File(path);
            } else {
                // Without isCreateNew, the source file is overwritten in place.
                ImageUtils.saveBitmap(bitmap, source.getPath(), 100);
                source = new File(source.getPath());
            }
        }

        return source;
    }

    /**
     * @param maxKB  压缩的最大大小。单位KB
     * @return 压缩后的JPEG数据，传入的bitmap会被回收
     */
    public static byte[] compressToBytes(@NonNull Bitmap bitmap, @Size(min = 1) int maxKB) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (bitmap == null) {
            return outputStream.toByteArray();
        }
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
        // The size is compared in fractional KB, so 204900 bytes (about 200.1 KB) already exceeds
        // maxKB 200.
        while (outputStream.toByteArray().length / 1024f > maxKB) {
            if (options <= 10) {
                break;
            }
            options -= 4;
            outputStream.reset();//重置baos即清空baos
            if (options <= 0)
                break;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
        }
        try {
            outputStream.close();
            // The bitmap is recycled before returning. toByteArray still works after close,
            // because closing a ByteArrayOutputStream has no effect.
            recycleBitmap(bitmap);
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Quality only changes on each pass; width and height stay the same. The first pass re-encodes
     * at 100 before lowering, so qualities run 100, 100, 90, 80 and so on. The final bytes are
     * decoded into a new bitmap, and the input is not recycled. A null image throws
     * NullPointerException.
     */
    public static Bitmap compressBitmapToSize(Bitmap image, int maxKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer KB division lets up to maxKB*1024+1023 bytes pass the check.
        while (baos.toByteArray().length / 1024 > maxKB) {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 压缩图片到某个大小内。且不改变图片的宽高。分辨率
     *
     * @param bitmap bitmap对象
     * @param maxKB  压缩的最大大小。单位kb
     * @return 压缩后的JPEG数据
     */

    public static byte[] compressBytesToMaxKb(Bitmap bitmap, int maxKB) {
        byte[] datas = new byte[0];
        if (bitmap == null) {
            return datas;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            Logger2.debug("原始大小:%d maxkb: %d", baos.toByteArray().length, maxKB);
            while (baos.toByteArray().length / 1024 > maxKB) {
                options = options - 5;
                Logger2.debug("options!%d", options);
                if (options < 20) {
                    break;
                }
                baos.reset();//重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            Logger2.debug("压缩后大小:%d", baos.toByteArray().length);
            datas = baos.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        }
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static byte[] loadImageBytes(Uri uri, int reqWidth, int reqHeight, @Size(min = 1) int maxKB, BitmapFactory.Options options) {
        // This one-byte array is returned when the decode gives null or compression throws, so
        // callers see length 1 rather than an empty array.
        byte[] datas = new byte[1];
        // A non-null options object is reused and modified (inJustDecodeBounds, inSampleSize);
        // null makes decodeSampledBitmap create one.
        Bitmap bitmap = decodeSampledBitmap(StreamingApplication.getInstance2(), uri, reqWidth, reqHeight, options);
        try {
            if (bitmap != null) {
                datas = compressToBytes(bitmap, maxKB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // compressToBytes has already recycled the bitmap, and recycleBitmap skips recycled
            // bitmaps, so this second call does nothing.
            recycle(bitmap);

        }
        return datas;
    }

    /**
     * Decodes at full size with no sampling or rotation. An empty name, a missing file or another
     * IOException gives null, as does content that is not an image.
     */
    public static Bitmap decodeFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(fileName)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static PhotoInfo getImageInfo(final Uri uri) {
        // On API 29 and above, dimensions come from the media store row, because a file path may
        // not be readable there.
        if (Build.VERSION.SDK_INT >= 29) {
            PhotoInfo photoInfo = null;
            // The query is sorted by bucket display name, and each row with non-empty width and
            // height replaces photoInfo, so the last such row wins. If no row has dimensions, or
            // the cursor is null, the result is null.
            Cursor cursor = StreamingApplication.getInstance2().getContentResolver().query(uri, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    String height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                        // Integer.parseInt throws NumberFormatException if a column holds
                        // non-numeric text; nothing here catches it.
                        photoInfo = new PhotoInfo(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), "",
                                Integer.parseInt(width), Integer.parseInt(height), uri);
                    }

                    Log.d("DEBUG", "PIC PATH: " + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    Log.d("DEBUG", "WIDTH: " + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return photoInfo;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Below API 29, the file path is resolved from the Uri and only the bounds are decoded
            // to get width and height.
            BitmapFactory.decodeFile(FileHelper.getPathFromUri(StreamingApplication.getInstance2(), uri), options);
            return new PhotoInfo(null, null, options.outWidth, options.outHeight, uri);
        }
    }

    /**
     * The values match ExifInterface.ORIENTATION_ROTATE_90 (6), ROTATE_180 (3) and ROTATE_270 (8).
     * Every other value, including the mirrored ones, maps to 0, so flips are not corrected.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == 6) {
            return 90;
        } else if (exifOrientation == 3) {
            return 180;
        } else if (exifOrientation == 8) {
            return 270;
        }
        return 0;
    }

    public static int getRotationForUri(ContentResolver resolver, Uri uri) {
        try {
            // A null descriptor throws NullPointerException here, which is caught and leads to the
            // stream fallback. getRotationForFd catches its own EXIF errors and returns 0, so
            // those do not reach the fallback.
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r")) {
                return getRotationForFd(pfd.getFileDescriptor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int rotation = 0;
        // The second attempt reads EXIF from an input stream; it returns 0 when that also fails.
        try (InputStream is = resolver.openInputStream(uri)) {
            final ExifInterface interface1 = new ExifInterface(is);
            rotation = ImageUtils.exifOrientationToDegrees(interface1.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception ex) {
            Logger2.error(ex, "getRotationForImage error");
        }
        return rotation;
    }

    public static int getRotationForFd(FileDescriptor fd) {
        int rotation = 0;
        try {
            final ExifInterface interface1 = new ExifInterface(fd);
            rotation = ImageUtils.exifOrientationToDegrees(interface1.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception ex) {
            Logger2.error(ex, "getRotationForImage error");
        }
        return rotation;
    }

    /**
     * A missing file or missing EXIF data gives 0, logged as a warning where the other variants
     * log an error.
     */
    public static int getRotationForPath(String path) {
        int rotation = 0;
        try {
            final ExifInterface interface1 = new ExifInterface(path);
            rotation = ImageUtils.exifOrientationToDegrees(interface1.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception ex) {
            Logger2.warn(ex, "getRotationForImage error");
        }
        return rotation;
    }


    public static void recycle(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Does nothing for null or already-recycled bitmaps, and any exception from recycle is
        // only logged.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
                Log.w("BitmapUtil", "recycle: ", e);
            }
        }
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // The angle is in degrees, and createBitmap with filter=true below smooths the rotated
        // pixels.
        matrix.postRotate(orientation);
        Bitmap rotated = null;
        try {
            // A null bitmap throws NullPointerException here, since only OutOfMemoryError is
            // caught.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
            // fall back to the unrotated bitmap
        }
        if (rotated == null) {
            rotated = bitmap;
        }

        // The input is recycled only when a distinct rotated copy was made; if createBitmap
        // returns the same instance, it is kept.
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 圆角矩形图片
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float roundPX, int x, int y) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Rect rect = new Rect(0, 0, x, y);
        RectF rectF = new RectF(rect);

        canvas.drawARGB(0, 0, 0, 0);
        // The opaque rounded rect acts as the mask for the following draw.
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

        // SRC_IN keeps bitmap pixels only where the destination, the rounded rect, is already
        // opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //图片原始矩形区域
        final Rect src = new Rect(0, 0, x, y);
        canvas.drawBitmap(bitmap, src, rect, paint);
        return output;

    }

    /**
     * Writes JPEG at the given quality. Returns false for an empty path, a null bitmap, quality
     * outside 10 to 100, or any write error.
     */
    public static boolean saveBitmap(Bitmap bitmap, String savePath, int quality) {
        boolean flag = false;
        if (TextUtils.isEmpty(savePath)
                || bitmap == null
                || quality < 10
                || quality > 100) {
            return flag;
        }
        FileOutputStream out = null;
        try {
            File file = new File(savePath);
            // FileOutputStream creates or truncates the file; a missing parent directory makes it
            // throw, and the method then returns false.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // A second close on an already closed FileOutputStream has no effect.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }


    /**
     * Builds an Observable on each call and subscribes the given observer right away, on the
     * thread chosen by subscribeOn. No observeOn is applied, so the observer's callbacks run on
     * that same thread. The outer catch only covers errors raised while building or subscribing.
     */
    public static void insertImageToMediaStore(String url, Observer<Uri> observer) {
        try {
            Observable.create(new Observable.OnSubscribe<Uri>() {
                @Override
                public void call(Subscriber<? super Uri> emitter) {
                    try {
                        // submit(...).get() blocks until Glide has loaded the image at its
                        // original size.
                        Bitmap bitmap = Glide.with(StreamingApplication.getInstance2())
                                .asBitmap()
                                .load(ImageLoader.resolveUrl(url))
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                        //Saves image to MediaStore and returns the URL
                        String path = MediaStore.Images.Media.insertImage(
                                StreamingApplication.getInstance2().getContentResolver(),
                                bitmap,
                                "MeMe_share_" + Calendar.getInstance().getTime().toString(),
                                "MeMe share cache image");
                        if (path != null && !path.isEmpty()) {
                            emitter.onNext(Uri.parse(path));
                        } else {
                            // A null or empty result from the media store is reported as an error
                            // without a message.
                            emitter.onError(new Throwable());
                        }
                    } catch (InterruptedException e) {
                        // Load failures are logged and passed to the observer through onError.
                        Logger2.error(e);
                        emitter.onError(e);
                    } catch (Exception e) {
                        Logger2.error(e);
                        emitter.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.computation())
                    .subscribe(observer);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Decodes twice from the same descriptor: first the bounds, to pick a sample size for reqWidth
     * x reqHeight, then the pixels. It then applies the EXIF rotation read from that descriptor.
     * Any exception, including a null decode passed to rotateBitmap, returns null. The descriptor
     * is closed in finally, and errors on close are ignored.
     */
    private static Bitmap decodeSampledBitmap(Context context, Uri photoUri, int reqWidth, int reqHeight, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(photoUri, "r");
            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                if (options == null) {
                    options = new BitmapFactory.Options();
                }
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                int rotation = getRotationForFd(fileDescriptor);
                if (rotation != 0)
                    bitmap = ImageUtils.rotateBitmap(rotation, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
            }
        }
        return bitmap;
    }


}
