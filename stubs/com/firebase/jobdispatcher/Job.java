// Stand-in for Firebase JobDispatcher's Job: a job for a JobService, made by Job.Builder
// (FirebaseJobDispatcher.newJobBuilder) and scheduled by FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job {
    private final Class<? extends JobService> service;
    private final String tag;
    private final Trigger trigger;
    /**
     * Stored but never returned, since this Job has no getLifetime(), which the library's Job
     * offers.
     */
    private final int lifetime;
    private final boolean recurring;
    private final boolean replaceCurrent;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
        lifetime = builder.lifetime;
        recurring = builder.recurring;
        replaceCurrent = builder.replaceCurrent;
        extras = builder.extras;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Trigger trigger = Trigger.executionWindow(0, 0);
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private boolean recurring;
        private boolean replaceCurrent;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            // Only the service and the tag are checked here, and a missing one throws
            // IllegalStateException. The library's build() runs its validator over the whole job
            // and throws ValidationException.
            if (service == null || tag == null) {
                throw new IllegalStateException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
