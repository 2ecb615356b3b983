// Stand-in for Firebase's push-token service (FirebaseInstanceId), which cannot be had here: the
// instance id and token are one random id, made once per process.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

class FirebaseInstanceId private constructor() {
    val token: String? = UUID.randomUUID().toString()

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(object : InstanceIdResult {
            override val id = this@FirebaseInstanceId.token!!
            override val token = id
        })

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
