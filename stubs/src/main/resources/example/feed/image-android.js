// Image part of the article page script: a tap on an image opens the app's picture viewer.
(function () {
  var images = document.getElementsByTagName('img');
  var urls = [];
  for (var i = 0; i < images.length; i++) { urls.push(images[i].src); }
  for (var k = 0; k < images.length; k++) {
    (function (index) {
      images[index].addEventListener('click', function () {
        if (window.mWebViewImageListener) { window.mWebViewImageListener.onImageClick(urls, index); }
      });
    })(k);
  }
})();
