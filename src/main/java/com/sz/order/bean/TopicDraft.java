/*
 * Models the draft box as a map from a string key to one pending topic. TopicTaskManager keys it
 * by the topic's time stamp and stores the whole object as JSON. Every type reachable from it is
 * Serializable, including the TopicCategoryBean entries, so a draft can also be Java-serialized
 * whole.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicDraft implements Serializable {
    /**
     * A LinkedHashMap keeps drafts in insertion order. Re-putting an existing key replaces its
     * value but keeps its old position.
     */
    private Map<String, TopicTaskBean> taskList = new LinkedHashMap<>();
    public Map<String, TopicTaskBean> getTaskList() { return taskList; }
    public void setTaskList(Map<String, TopicTaskBean> taskList) { this.taskList = taskList; }
    /**
     * One unpublished topic: its text, picked image paths, topic and category ids, and the
     * category choices shown with it.
     */
    public static class TopicTaskBean implements Serializable {
        private String time, content;
        private int topicId, categoryId;
        private List<String> imageList;
        private List<TopicCategoryBean> categoryList;
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public int getTopicId() { return topicId; }
        public void setTopicId(int topicId) { this.topicId = topicId; }
        public int getCategoryId() { return categoryId; }
        public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
        public List<String> getImageList() { return imageList; }
        public void setImageList(List<String> imageList) { this.imageList = imageList; }
        public List<TopicCategoryBean> getCategoryList() { return categoryList; }
        public void setCategoryList(List<TopicCategoryBean> categoryList) { this.categoryList = categoryList; }
    }
}
