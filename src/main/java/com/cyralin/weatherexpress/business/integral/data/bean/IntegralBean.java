/*
 * Holds the parsed reply of the point-task check as seven task groups, each a Group of progress
 * items and tasks. Group's two type parameters let every task type share one list-and-tasks pair
 * while choosing its own item and task classes. Count carries a finished count as text and Done a
 * completion flag, and the per-group Item and Task classes only pick one of these. Nothing in
 * these classes assigns a field, so every value comes in from outside, and an object built by hand
 * stays all null and false.
 */
package com.cyralin.weatherexpress.business.integral.data.bean;

import java.util.List;

/**
 * Point task state (PointTask/check). Each task group holds a list of progress items and a list of
 * tasks; callers read only the first of each.
 */
public class IntegralBean {
    // 连续签到
    private LoginContinue login_continue;
    // 每日阅读
    private ReadHomeNews read_home_news;
    // 每日分享
    private Share share;
    // 首次阅读
    private ReadFirst read_first;
    // 首次分享
    private ShareFirst share_first;
    // 登录有礼
    private LoginFirst login_first;
    // 反馈建议
    private FeedbackFirst feedback_first;

    /**
     * Each group getter returns null when the reply carried no such group, since no default is
     * set, so callers must check before reading the lists.
     */
    public LoginContinue getLogin_continue() {
        return login_continue;
    }

    public ReadHomeNews getRead_home_news() {
        return read_home_news;
    }

    public Share getShare() {
        return share;
    }

    public ReadFirst getRead_first() {
        return read_first;
    }

    public ShareFirst getShare_first() {
        return share_first;
    }

    public LoginFirst getLogin_first() {
        return login_first;
    }

    public FeedbackFirst getFeedback_first() {
        return feedback_first;
    }

    /** A task group: its progress items and its tasks. */
    public static class Group<I, T> {
        /**
         * Either list may be null or empty; a caller reading the first entry has to check it
         * first, or get(0) throws.
         */
        private List<I> list;
        private List<T> tasks;

        public List<I> getList() {
            return list;
        }

        public List<T> getTasks() {
            return tasks;
        }
    }

    /**
     * Shared progress item whose count is text: doing arithmetic needs Integer.parseInt, so "3"
     * becomes 3, while a null or non-numeric value throws NumberFormatException.
     */
    public static class Count {
        // 已完成次数
        private String count;

        public String getCount() {
            return count;
        }
    }

    /**
     * Shared flag holder; done stays false when the key is missing, so a missing value and an
     * unfinished task look the same.
     */
    public static class Done {
        // 是否已完成
        private boolean done;

        public boolean isDone() {
            return done;
        }
    }

    /**
     * The streak group counts progress like the daily groups, but its task holds only the claimed
     * flag, which is false when absent.
     */
    public static class LoginContinue extends Group<LoginContinue.Item, LoginContinue.Task> {
        public static class Item extends Count {
        }

        public static class Task {
            // 是否可领取
            private boolean claimed;

            public boolean isClaimed() {
                return claimed;
            }
        }
    }

    /**
     * Daily reading and sharing share one shape: a Count item for progress and a Done task.
     */
    public static class ReadHomeNews extends Group<ReadHomeNews.Item, ReadHomeNews.Task> {
        public static class Item extends Count {
        }

        public static class Task extends Done {
        }
    }

    public static class Share extends Group<Share.Item, Share.Task> {
        public static class Item extends Count {
        }

        public static class Task extends Done {
        }
    }

    /**
     * The one-time groups carry no count: both the item and the task are plain Done flags.
     */
    public static class ReadFirst extends Group<ReadFirst.Item, ReadFirst.Task> {
        public static class Item extends Done {
        }

        public static class Task extends Done {
        }
    }

    public static class ShareFirst extends Group<ShareFirst.Item, ShareFirst.Task> {
        public static class Item extends Done {
        }

        public static class Task extends Done {
        }
    }

    public static class LoginFirst extends Group<LoginFirst.Item, LoginFirst.Task> {
        public static class Item extends Done {
        }

        public static class Task extends Done {
        }
    }

    public static class FeedbackFirst extends Group<FeedbackFirst.Item, FeedbackFirst.Task> {
        public static class Item extends Done {
        }

        public static class Task extends Done {
        }
    }
}
