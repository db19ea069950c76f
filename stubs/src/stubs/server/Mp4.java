/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): plain
 * placeholder videos, written as MP4 (H.264 baseline) with the JDK alone. The first picture is an
 * intra picture of raw samples in one colour (I_PCM macroblocks, no compression), every later
 * picture repeats it (all macroblocks skipped), so a clip of any length stays small.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a small single-track MP4 video in one colour, with no audio. The first picture is an
 * I_PCM keyframe; the later pictures are skipped P pictures at five per second. All samples go
 * into one chunk in mdat. The chunk's offset is found by building moov twice, since the size of
 * moov does not change with that offset. Creation and modification times in the headers are fixed
 * at zero.
 */
final class Mp4 {
    private static final int FRAMES_PER_SECOND = 5;
    private static final int TIMESCALE = 1000;
    private static final int LOG2_MAX_FRAME_NUM = 8;

    private Mp4() {
    }

    /** A clip of width x height (even numbers) lasting seconds, in colour (0xRRGGBB). */
    static byte[] clip(int width, int height, int seconds, int colour) {
        int widthMbs = (width + 15) / 16;
        int heightMbs = (height + 15) / 16;
        byte[] sps = nal(3, 7, sps(width, height, widthMbs, heightMbs));
        byte[] pps = nal(3, 8, pps());
        int frames = Math.max(1, seconds * FRAMES_PER_SECOND);
        List<byte[]> samples = new ArrayList<>();
        samples.add(nal(3, 5, intraSlice(widthMbs * heightMbs, colour)));
        for (int i = 1; i < frames; i++) {
            samples.add(nal(2, 1, skippedSlice(widthMbs * heightMbs, i)));
        }
        int duration = frames * TIMESCALE / FRAMES_PER_SECOND;

        byte[] ftyp = box("ftyp", concat("isom".getBytes(StandardCharsets.US_ASCII), int32(512),
                "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII)));
        // The chunk offset depends on the size of moov, which does not depend on the offset.
        byte[] moov = moov(width, height, sps, pps, samples, duration, 0);
        int offset = ftyp.length + moov.length + 8;
        moov = moov(width, height, sps, pps, samples, duration, offset);
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        for (byte[] sample : samples) {
            media.writeBytes(sample);
        }
        return concat(ftyp, moov, box("mdat", media.toByteArray()));
    }

    // ---------------------------------------------------------------- H.264

    private static byte[] sps(int width, int height, int widthMbs, int heightMbs) {
        Bits bits = new Bits();
        bits.u(8, 66);                      // profile: baseline
        bits.u(8, 0xc0);                    // constrained baseline
        bits.u(8, 30);                      // level 3
        bits.ue(0);                         // seq_parameter_set_id
        bits.ue(LOG2_MAX_FRAME_NUM - 4);
        bits.ue(2);                         // picture order = decoding order
        bits.ue(1);                         // max_num_ref_frames
        bits.u(1, 0);                       // gaps_in_frame_num_value_allowed_flag
        bits.ue(widthMbs - 1);
        bits.ue(heightMbs - 1);
        bits.u(1, 1);                       // frame_mbs_only_flag
        bits.u(1, 1);                       // direct_8x8_inference_flag
        boolean crop = widthMbs * 16 != width || heightMbs * 16 != height;
        bits.u(1, crop ? 1 : 0);
        if (crop) {
            bits.ue(0);
            bits.ue((widthMbs * 16 - width) / 2);
            bits.ue(0);
            bits.ue((heightMbs * 16 - height) / 2);
        }
        bits.u(1, 0);                       // vui_parameters_present_flag
        return bits.trailing();
    }

    private static byte[] pps() {
        Bits bits = new Bits();
        bits.ue(0);                         // pic_parameter_set_id
        bits.ue(0);                         // seq_parameter_set_id
        bits.u(1, 0);                       // CAVLC
        bits.u(1, 0);                       // bottom_field_pic_order_in_frame_present_flag
        bits.ue(0);                         // num_slice_groups_minus1
        bits.ue(0);                         // num_ref_idx_l0_default_active_minus1
        bits.ue(0);                         // num_ref_idx_l1_default_active_minus1
        bits.u(1, 0);                       // weighted_pred_flag
        bits.u(2, 0);                       // weighted_bipred_idc
        bits.se(0);                         // pic_init_qp_minus26
        bits.se(0);                         // pic_init_qs_minus26
        bits.se(0);                         // chroma_qp_index_offset
        bits.u(1, 1);                       // deblocking_filter_control_present_flag
        bits.u(1, 0);                       // constrained_intra_pred_flag
        bits.u(1, 0);                       // redundant_pic_cnt_present_flag
        return bits.trailing();
    }

    /** An IDR picture whose macroblocks carry their samples raw (I_PCM). */
    private static byte[] intraSlice(int macroblocks, int colour) {
        int r = (colour >> 16) & 0xff;
        int g = (colour >> 8) & 0xff;
        int b = colour & 0xff;
        // BT.601, studio range.
        int y = (int) Math.round(16 + 0.257 * r + 0.504 * g + 0.098 * b);
        int cb = (int) Math.round(128 - 0.148 * r - 0.291 * g + 0.439 * b);
        int cr = (int) Math.round(128 + 0.439 * r - 0.368 * g - 0.071 * b);
        Bits bits = new Bits();
        bits.ue(0);                         // first_mb_in_slice
        bits.ue(7);                         // slice_type: I, all slices
        bits.ue(0);                         // pic_parameter_set_id
        bits.u(LOG2_MAX_FRAME_NUM, 0);      // frame_num
        bits.ue(0);                         // idr_pic_id
        bits.u(1, 0);                       // no_output_of_prior_pics_flag
        bits.u(1, 0);                       // long_term_reference_flag
        bits.se(0);                         // slice_qp_delta
        bits.ue(1);                         // disable_deblocking_filter_idc
        for (int mb = 0; mb < macroblocks; mb++) {
            bits.ue(25);                    // mb_type: I_PCM
            bits.align();
            for (int i = 0; i < 256; i++) {
                bits.u(8, y);
            }
            for (int i = 0; i < 64; i++) {
                bits.u(8, cb);
            }
            for (int i = 0; i < 64; i++) {
                bits.u(8, cr);
            }
        }
        return bits.trailing();
    }

    /** A P picture that repeats the one before (every macroblock skipped). */
    private static byte[] skippedSlice(int macroblocks, int frameNum) {
        Bits bits = new Bits();
        bits.ue(0);                         // first_mb_in_slice
        bits.ue(5);                         // slice_type: P, all slices
        bits.ue(0);                         // pic_parameter_set_id
        bits.u(LOG2_MAX_FRAME_NUM, frameNum % (1 << LOG2_MAX_FRAME_NUM));
        bits.u(1, 0);                       // num_ref_idx_active_override_flag
        bits.u(1, 0);                       // ref_pic_list_modification_flag_l0
        bits.u(1, 0);                       // adaptive_ref_pic_marking_mode_flag
        bits.se(0);                         // slice_qp_delta
        bits.ue(1);                         // disable_deblocking_filter_idc
        bits.ue(macroblocks);               // mb_skip_run
        return bits.trailing();
    }

    /** A NAL unit with its 4-byte length, start-code emulation prevented. */
    private static byte[] nal(int refIdc, int type, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((refIdc << 5) | type);
        int zeros = 0;
        for (byte value : rbsp) {
            if (zeros == 2 && (value & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
        return concat(int32(out.size()), out.toByteArray());
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int width, int value) {
            for (int i = width - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int coded = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(coded);
            u(length - 1, 0);
            u(length, coded);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) {
                u(1, 0);
            }
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- MP4

    private static byte[] moov(int width, int height, byte[] sps, byte[] pps, List<byte[]> samples, int duration,
            int offset) {
        byte[] mvhd = fullBox("mvhd", 0, 0, concat(int32(0), int32(0), int32(TIMESCALE), int32(duration),
                int32(0x00010000), int16(0x0100), new byte[10], matrix(), new byte[24], int32(2)));
        byte[] tkhd = fullBox("tkhd", 0, 3, concat(int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix(), int32(width << 16), int32(height << 16)));
        byte[] mdhd = fullBox("mdhd", 0, 0, concat(int32(0), int32(0), int32(TIMESCALE), int32(duration),
                int16(0x55c4), int16(0)));
        byte[] hdlr = fullBox("hdlr", 0, 0, concat(int32(0), "vide".getBytes(StandardCharsets.US_ASCII),
                new byte[12], "VideoHandler\0".getBytes(StandardCharsets.US_ASCII)));
        byte[] vmhd = fullBox("vmhd", 0, 1, new byte[8]);
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, concat(int32(1), fullBox("url ", 0, 1, new byte[0]))));
        byte[] spsBody = java.util.Arrays.copyOfRange(sps, 4, sps.length);
        byte[] ppsBody = java.util.Arrays.copyOfRange(pps, 4, pps.length);
        byte[] avcC = box("avcC", concat(new byte[]{1, spsBody[1], spsBody[2], spsBody[3], (byte) 0xff, (byte) 0xe1},
                int16(spsBody.length), spsBody, new byte[]{1}, int16(ppsBody.length), ppsBody));
        byte[] avc1 = box("avc1", concat(new byte[6], int16(1), new byte[16], int16(width), int16(height),
                int32(0x00480000), int32(0x00480000), int32(0), int16(1), new byte[32], int16(0x18), int16(0xffff),
                avcC));
        byte[] stsd = fullBox("stsd", 0, 0, concat(int32(1), avc1));
        byte[] stts = fullBox("stts", 0, 0, concat(int32(1), int32(samples.size()),
                int32(TIMESCALE / FRAMES_PER_SECOND)));
        byte[] stss = fullBox("stss", 0, 0, concat(int32(1), int32(1)));
        byte[] stsc = fullBox("stsc", 0, 0, concat(int32(1), int32(1), int32(samples.size()), int32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] sample : samples) {
            sizes.writeBytes(int32(sample.length));
        }
        byte[] stsz = fullBox("stsz", 0, 0, concat(int32(0), int32(samples.size()), sizes.toByteArray()));
        byte[] stco = fullBox("stco", 0, 0, concat(int32(1), int32(offset)));
        byte[] stbl = box("stbl", concat(stsd, stts, stss, stsc, stsz, stco));
        byte[] minf = box("minf", concat(vmhd, dinf, stbl));
        byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
        byte[] trak = box("trak", concat(tkhd, mdia));
        return box("moov", concat(mvhd, trak));
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0), int32(0),
                int32(0), int32(0x40000000));
    }

    private static byte[] box(String type, byte[] body) {
        return concat(int32(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] body) {
        return box(type, concat(int32((version << 24) | flags), body));
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] int16(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
