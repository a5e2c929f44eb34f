package com.renroto;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void layoutInflatesUnderTheIdsOfRJava() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_load, null);
        assertNotNull(root.findViewById(R.id.pr_l));
        assertNotNull(root.findViewById(R.id.iv));
    }
}
