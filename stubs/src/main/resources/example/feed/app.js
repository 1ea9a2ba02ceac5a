// Article page script served by the feed stand-in: tells the app when the page has loaded.
(function () {
  function done() {
    if (window.mWebViewImageListener) {
      window.mWebViewImageListener.onPageLoadFinish(location.href, false);
    }
  }
  if (document.readyState === 'complete') { done(); } else { window.addEventListener('load', done); }
})();
