/*
 * Base type for the parsed body of a post, with one static factory that picks a target class from
 * the post type and hands the JSON string to JsonParser. Post.getContent calls this factory and
 * caches what it returns.
 */
package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.app.model.post.video.Video;
import com.obnonia.challenge.parser.JsonParser;

public abstract class PostContent {

    public static PostContent fromJson(Post.PostType type, String json) {
        PostContent pc;
        // A null type throws NullPointerException here, before any parsing is attempted.
        switch (type) {
            case going_public:
            case journal:
                // going_public and journal first try the Kaltura video shape. If JsonParser
                // returns null, the raw string is wrapped in a Description, so these two types get
                // a non-null result.
                pc = JsonParser.fromJson(VideoContentKaltura.class, json);
                if(pc == null){
                    pc = new Description(json);
                }
                break;
            case photo:
                pc = JsonParser.fromJson(Photo.class, json);
                break;
            case fitbit_activity:
                pc = JsonParser.fromJson(FitBitActivity.class, json);
                break;
            case measurements:
                pc = JsonParser.fromJson(ProgressPoint.class, json);
                break;
            case video:
                pc = JsonParser.fromJson(Video.class, json);
                break;
            case video_kaltura:
                pc = JsonParser.fromJson(VideoContentKaltura.class, json);
                break;
            case project_ten:
                pc = JsonParser.fromJson(VideoContentProjectTen.class, json);
                break;
            default:
                // Every current constant has its own case, so this branch is reached only by a
                // constant added later, and it returns null.
                pc = null;
        }
        return pc;
    }
}
