package com.talvato.android.quinoa.lib;

import android.os.AsyncTask;

/**
 * The base of all Async Task's that perform an action in the background and trace any error
 * @param <Params> Parameters
 * @param <Progress> Progress
 * @param <Result> Result
 */
public abstract class BaseAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    protected final QuinoaContext quinoaContext;
    protected final Tracer tracer;

    /**
     * Create an instance of the Base Async Task setting the context and tracer
     * @param quinoaContext The context
     * @param className Class name for the tracer
     */
    public BaseAsyncTask(QuinoaContext quinoaContext, String className) {
        this.quinoaContext = quinoaContext;
        this.tracer = new Tracer(className);
    }

    /**
     * Any exception from perform() is traced and swallowed, so callers get a null result instead
     * of a crash.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Result doInBackground(Params... params) {
        Result result = null;

        try {
            result = perform(params);
        } catch (Exception e) {
            tracer.traceError(e);
        }

        return result;
    }

    /**
     * Perform the actions that need to be taken in the background
     * @param params Parameters
     * @return The result of the background tasks
     */
    protected abstract Result perform(Params... params);

    protected QuinoaContext getQuinoaContext() { return quinoaContext; }

}
