package com.km.animatetextutil.animation.encoding;

import android.graphics.Bitmap;

import j.b.b.i_2;
import j.b.b.j_2;
import j.b.b.m.d_2;
import j.b.c.a.e_2;
import j.b.d.f_2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class VideoEncoder {
    private j_2 mediaSource;
    private j.b.c.a.g.c_2 container;
    private j.b.c.a.g.b track;
    private ByteBuffer buffer;
    private j.b.a.a.c_2 encoder;
    private d_2 frame;
    private f_2 converter;
    private ArrayList<ByteBuffer> spsBuffers;
    private ArrayList<ByteBuffer> ppsBuffers;
    private int frameIndex;
    /**
     * The constructor overwrites this with fps, and the value is passed into every sample written.
     */
    private int frameRate = 25;

    public VideoEncoder(File file, int fps) throws IOException {
        frameRate = fps;
        mediaSource = i_2.f(file);
        container = new j.b.c.a.g.c_2(mediaSource, j.b.c.a.a.MOV);
        track = container.a(e_2.VIDEO, fps);
        // One fixed output buffer of 12,441,600 bytes, cleared and reused for every frame.
        buffer = ByteBuffer.allocate(1920 * 1080 * 6);
        encoder = new j.b.a.a.c_2();
        converter = j.b.d.b.a(j.b.b.m.b.k, encoder.o()[0]);
        spsBuffers = new ArrayList<ByteBuffer>();
        ppsBuffers = new ArrayList<ByteBuffer>();
    }

    public void addBitmap(Bitmap bitmap) throws IOException {
        addFrame(j.b.d.a.a(bitmap));
    }
    public void addFrame(d_2 original) throws IOException{
        // Built once from the first frame added and reused for every later frame.
        if (frame == null) {
            frame = d_2.a(original.k(), original.g(), encoder.o()[0]);
        }
        converter.a(original,frame);
        buffer.clear();
        ByteBuffer result = encoder.j(frame, buffer);
        // These lists are cleared on every frame, so finish() uses the ones collected from the
        // last frame added.
        spsBuffers.clear();
        ppsBuffers.clear();
        j.b.a.a.d_2.l(result, spsBuffers, ppsBuffers);
        j.b.a.a.d_2.c(result);
        track.m(new j.b.c.a.b(result, frameIndex, frameRate, 1, frameIndex, true,null,frameIndex, 0));
        frameIndex++;
    }
    /**
     * Call this once, after the last frame has been added.
     */
    public void finish() throws IOException {
        track.b(j.b.a.a.d_2.a(spsBuffers, ppsBuffers, 4));
        container.g();
        i_2.a(mediaSource);
    }

}
