// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.predictor.workflow;

import java.util.List;

/**
 * What the host knows of a workflow: a multi-config text, or a script with the model's sample tables.
 */
public class WorkflowContext {
    private String multiFeConfig;
    private String feScript;
    private ModelInputSample targetModuleInputSample;
    private List<ModelInputSample> modelInputSamples;

    public String getMultiFeConfig() {
        return multiFeConfig;
    }

    public void setMultiFeConfig(String multiFeConfig) {
        this.multiFeConfig = multiFeConfig;
    }

    public String getFeScript() {
        return feScript;
    }

    public void setFeScript(String feScript) {
        this.feScript = feScript;
    }

    public ModelInputSample getTargetModuleInputSample() {
        return targetModuleInputSample;
    }

    public void setTargetModuleInputSample(ModelInputSample targetModuleInputSample) {
        this.targetModuleInputSample = targetModuleInputSample;
    }

    public List<ModelInputSample> getModelInputSamples() {
        return modelInputSamples;
    }

    public void setModelInputSamples(List<ModelInputSample> modelInputSamples) {
        this.modelInputSamples = modelInputSamples;
    }
}
