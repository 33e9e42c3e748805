/*
 * Encodes frames one by one into H.264 with JCodec and muxes them into an MOV-branded MP4 file.
 * Construct it with the output file and frame rate, add frames in display order with addBitmap or
 * addFrame, then call finish once to write the sample entry and header and close the file. One
 * output buffer and one converted picture are reused for every frame.
 */
package com.km.animatetextutil.animation.encoding;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.BitmapUtil;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class VideoEncoder {
    private SeekableByteChannel mediaSource;
    private MP4Muxer container;
    private FramesMP4MuxerTrack track;
    private ByteBuffer buffer;
    private H264Encoder encoder;
    private Picture frame;
    private Transform converter;
    private ArrayList<ByteBuffer> spsBuffers;
    private ArrayList<ByteBuffer> ppsBuffers;
    private int frameIndex;
    private int frameRate = 25;

    public VideoEncoder(File file, int fps) throws IOException {
        frameRate = fps;
        mediaSource = NIOUtils.writableFileChannel(file);
        container = new MP4Muxer(mediaSource, Brand.MOV);
        track = container.addTrack(TrackType.VIDEO, fps);
        // This fixed-size encode buffer is reused for every frame and sized for 1920x1080 at six
        // bytes per pixel.
        buffer = ByteBuffer.allocate(1920 * 1080 * 6);
        encoder = new H264Encoder();
        converter = ColorUtil.getTransform(ColorSpace.RGB, encoder.getSupportedColorSpaces()[0]);
        spsBuffers = new ArrayList<ByteBuffer>();
        ppsBuffers = new ArrayList<ByteBuffer>();
    }

    public void addBitmap(Bitmap bitmap) throws IOException {
        addFrame(BitmapUtil.fromBitmap(bitmap));
    }
    public void addFrame(Picture original) throws IOException{
        if (frame == null) {
            // The picture is created from the first frame's size and then reused, so later frames
            // are expected to share that size.
            frame = Picture.create(original.getWidth(), original.getHeight(), encoder.getSupportedColorSpaces()[0]);
        }
        converter.transform(original,frame);
        buffer.clear();
        ByteBuffer result = encoder.encodeFrame(frame, buffer);
        spsBuffers.clear();
        ppsBuffers.clear();
        // Moves the SPS and PPS units out of the encoded frame into the lists. The lists are
        // cleared first, so finish writes the parameter sets of the last frame added.
        H264Utils.wipePS(result, spsBuffers, ppsBuffers);
        H264Utils.encodeMOVPacket(result);
        // The timestamp is frameIndex in a timescale of frameRate with duration 1, so at 25 fps
        // frame 50 starts at 2 seconds. Every frame is flagged as a key frame.
        track.addFrame(new MP4Packet(result, frameIndex, frameRate, 1, frameIndex, true,null,frameIndex, 0));
        frameIndex++;
    }
    public void finish() throws IOException {
        track.addSampleEntry(H264Utils.createMOVSampleEntry(spsBuffers, ppsBuffers, 4));
        container.writeHeader();
        NIOUtils.closeQuietly(mediaSource);
    }

}
