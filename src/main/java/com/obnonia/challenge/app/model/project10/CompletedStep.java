/*
 * Records one finished step as a step name plus a nested video reference, mapped from the keys
 * "step" and "video_data"; the nested VideoData carries only an id.
 */
package com.obnonia.challenge.app.model.project10;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("CompletedStep")
public class CompletedStep {

    @JsonField("step")
    private String step;

    @JsonField("video_data")
    private VideoData videoData;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
    }

    /**
     * VideoData is a non-static inner class, so every instance needs an enclosing CompletedStep,
     * and code that builds one reflectively has to supply that outer instance.
     */
    @JsonObject("video_data")
    public class VideoData {

        @JsonField("id")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
