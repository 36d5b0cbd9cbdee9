/*
 * Immutable value that groups a visit, the requester to be notified and its VisitLocationRequest,
 * with equality and hashing over all three. Any field may be null: equals treats two nulls as
 * equal, and a null field contributes 0 to the hash.
 */
package com.talvato.android.quinoa.lib.visit;

public class NotifyVisitRequest {

    private final Visit visit;
    /**
     * The package-private getters keep visit and requester access inside this package, while the
     * location request getter is public.
     */
    private final IRequestVisitLocationsViaJobScheduler requester;
    private final VisitLocationRequest visitLocationRequest;

    public NotifyVisitRequest(Visit visit, IRequestVisitLocationsViaJobScheduler requester, VisitLocationRequest visitLocationRequest) {
        this.visit = visit;
        this.requester = requester;
        this.visitLocationRequest = visitLocationRequest;
    }

    Visit getVisit() {
        return visit;
    }

    IRequestVisitLocationsViaJobScheduler getRequester() {
        return requester;
    }

    public VisitLocationRequest getVisitLocationRequest() {
        return visitLocationRequest;
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with multiplier 31 over the same fields compared in
        // equals, so equal requests hash alike.
        int result = visit != null ? visit.hashCode() : 0;
        result = 31 * result + (requester != null ? requester.hashCode() : 0);
        result = 31 * result + (visitLocationRequest != null ? visitLocationRequest.hashCode() : 0);
        return result;
    }

    @SuppressWarnings("checkstyle:NeedBraces")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Unlike getClass, instanceof lets a subclass instance equal a NotifyVisitRequest with the
        // same fields; it also rejects null.
        if (!(obj instanceof NotifyVisitRequest)) return false;

        NotifyVisitRequest that = (NotifyVisitRequest) obj;

        if (visit != null ? !visit.equals(that.visit) : that.visit != null) return false;
        if (requester != null ? !requester.equals(that.requester) : that.requester != null)
            return false;
        return visitLocationRequest != null ? visitLocationRequest.equals(that.visitLocationRequest) : that.visitLocationRequest == null;

    }

    @Override
    public String toString() {
        return "NotifyVisitRequest{" +
                "visit=" + visit +
                ", requester=" + requester +
                ", visitLocationRequest=" + visitLocationRequest +
                '}';
    }
}
