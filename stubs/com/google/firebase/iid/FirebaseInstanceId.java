// Stand-in for Firebase's FirebaseInstanceId: without a server the instance id and token are made
// once per process (random) and kept; getInstanceId() answers them at once.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final InstanceIdResult result = new InstanceIdResult(
            UUID.randomUUID().toString().replace("-", "").substring(0, 22),
            "stand-in-token:" + UUID.randomUUID());

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
