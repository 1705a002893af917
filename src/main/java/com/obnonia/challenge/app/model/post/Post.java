/*
 * Models a feed post mapped from JSON: identity, owner, visibility state, dates, type, reaction
 * counts and a raw content string. The type decides how the raw string becomes a PostContent
 * subtype. getContent does this on first use through PostContent.fromJson and then drops the raw
 * string. The inner Counts and Customer classes hold the comment and inspired totals and the
 * poster's name. toggleInspired keeps the user's flag and the inspired total moving together.
 */
package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.Id;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("Post")
public class Post {

    /**
     * Each constant selects a branch in PostContent.fromJson. A constant added without a case
     * there reaches that switch's default, so getContent returns null.
     */
    public enum PostType {
        going_public, photo, fitbit_activity, journal, measurements, video, video_kaltura, project_ten
    }

    public enum PostState {
        ACTIVE_AND_VISIBLE(1), //normal state
        ACTIVE_BUT_PRIVATE(2), //they hid the post
        DELETED(0); //they deleted the post, not shown anywhere

        /**
         * Numeric code for each state. valueOf(int) uses its own switch rather than reading this
         * field, so changing a code here also means changing that switch.
         */
        int value;

        PostState(int value) {
            this.value = value;
        }

        /**
         * Maps 1, 2 and 0 to their states. Any other number, for example 7 or -1, falls back to
         * ACTIVE_AND_VISIBLE instead of failing. This overloads the enum's built-in
         * valueOf(String), which stays available.
         */
        public static PostState valueOf(int value) {
            PostState state;
            switch (value) {
                case 1:
                    state = ACTIVE_AND_VISIBLE;
                    break;
                case 2:
                    state = ACTIVE_BUT_PRIVATE;
                    break;
                case 0:
                    state = DELETED;
                    break;
                default:
                    state = ACTIVE_AND_VISIBLE;
                    break;
            }
            return state;
        }
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing Post. toggleInspired
     * changes its inspired field directly, without the setter.
     */
    @JsonObject("counts")
    public class Counts {

        @JsonField("comments")
        private int comments;

        @JsonField("inspired")
        private int inspired;

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getInspired() {
            return inspired;
        }

        public void setInspired(int inspired) {
            this.inspired = inspired;
        }
    }

    @JsonObject("customer")
    public class Customer {

        @JsonField("first_name")
        private String firstName;

        @JsonField("last_name")
        private String lastName;

        @JsonField("thumbnail")
        private String thumbnail;

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        /**
         * Joins the two parts with a single space. A null part shows as the text null, so a first
         * name of "First" with a null last name gives "First null".
         */
        public String getCustomerFullName() {
            return getFirstName() + " " + getLastName();
        }
    }

    @JsonField("_id")
    private Id id;

    @JsonField("customerid")
    private int customerId;

    /**
     * The JSON key is active, while the field is a PostState carrying the codes 0, 1 and 2.
     */
    @JsonField("active")
    private PostState state;

    /**
     * Kept only until getContent parses it successfully, and null from then on.
     */
    @JsonField("content")
    private String rawContent;

    @JsonField("date_created")
    private Date dateCreated;


    @JsonField("date_updated")
    private Date dateUpdated;

    @JsonField("post_date")
    private Date postDate;

    @JsonField("counts")
    private Counts counts;

    @JsonField("inspiredByUser")
    private boolean inspiredByUser;

    @JsonField("type")
    private PostType type;

    @JsonField("customer")
    private Customer customer;

    /**
     * Not mapped from JSON. getContent builds it from rawContent and caches it here.
     */
    private PostContent content = null;

    public boolean isInspiredByUser() {
        return inspiredByUser;
    }

    public void setInspiredByUser(boolean inspiredByUser) {
        this.inspiredByUser = inspiredByUser;
    }

    public Post.Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Post.Customer customer) {
        this.customer = customer;
    }

    public String getRawContent() {
        return rawContent;
    }

    /**
     * Flips the user's inspired flag and moves the inspired count by one to match, for example 4
     * becomes 5 on inspire and back to 4 on undo. Without counts only the flag flips.
     */
    public void toggleInspired() {
        // The flag flips before the count changes, so the branch below sees the new value and
        // counts up when inspiring and down when undoing.
        inspiredByUser = !inspiredByUser;
        if (counts == null) {
            return;
        }
        if (inspiredByUser) {
            counts.inspired++;
        } else {
            counts.inspired--;
        }
    }

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public PostState getState() {
        return state;
    }

    public void setState(PostState state) {
        this.state = state;
    }

    /**
     * Parses rawContent once, using the post type, then clears rawContent. Later getRawContent
     * calls return null, and setRawContent has no effect once content is built. If parsing gives
     * null, rawContent is kept and parsing is retried on the next call.
     */
    public PostContent getContent() {
        if (content == null) {
            // fromJson switches on type, and a switch on a null enum throws NullPointerException.
            // The type must therefore be set before the first call.
            content = PostContent.fromJson(type, rawContent);
            if (content != null) {
                rawContent = null;  //release memory resources. content already has necessary data
            }
        }
        return content;
    }

    public Counts getCounts() {
        return counts;
    }

    public void setCounts(Counts counts) {
        this.counts = counts;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public PostType getType() {
        return type;
    }

    public void setType(PostType type) {
        this.type = type;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }
}
